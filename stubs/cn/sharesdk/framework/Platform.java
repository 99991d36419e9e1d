// Stand-in for a ShareSDK platform (not served): a share reports its result to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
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

    public boolean isValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void share(ShareParams params) {
        if (listener == null) {
            return;
        }
        if (params.url == null && params.titleUrl == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("no url"));
            return;
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("title", params.title);
        res.put("url", params.url != null ? params.url : params.titleUrl);
        listener.onComplete(this, ACTION_SHARE, res);
    }

    public static class ShareParams {
        String title, text, url, titleUrl, imagePath, site, siteUrl;
        int shareType;

        public void setShareType(int type) { shareType = type; }
        public void setTitle(String s) { title = s; }
        public void setText(String s) { text = s; }
        public void setUrl(String s) { url = s; }
        public void setTitleUrl(String s) { titleUrl = s; }
        public void setImagePath(String s) { imagePath = s; }
        public void setSite(String s) { site = s; }
        public void setSiteUrl(String s) { siteUrl = s; }
    }
}
