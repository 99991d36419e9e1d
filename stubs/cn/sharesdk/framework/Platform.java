// Stand-in for a ShareSDK platform (not served): a share reports its result to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Always answers true in this stub, whereas ShareSDK's isValid depends on the platform being
     * authorised.
     */
    public boolean isValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * Answers the listener at once without contacting any service, and does nothing at all without
     * a listener.
     */
    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.url == null && params.titleUrl == null && params.imagePath == null && params.imageUrl == null && params.imageData == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("nothing to share"));
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("title", params.title);
        res.put("url", params.url != null ? params.url : params.titleUrl);
        listener.onComplete(this, ACTION_SHARE, res);
    }

    public static class ShareParams {
        String title, text, url, titleUrl, imagePath, imageUrl, site, siteUrl;
        android.graphics.Bitmap imageData;
        int shareType;

        public void setShareType(int type) { shareType = type; }
        public void setTitle(String s) { title = s; }
        public void setText(String s) { text = s; }
        public void setUrl(String s) { url = s; }
        public void setTitleUrl(String s) { titleUrl = s; }
        public void setImagePath(String s) { imagePath = s; }
        public void setImageUrl(String s) { imageUrl = s; }
        public void setImageData(android.graphics.Bitmap b) { imageData = b; }
        public void setSite(String s) { site = s; }
        public void setSiteUrl(String s) { siteUrl = s; }
    }
}
