// Stand-in for the PLDroid player (not served): state codes as the screens read them.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    /** The first video frame is shown. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    /** The stream is open. */
    int MEDIA_INFO_CONNECTED = 200;
    /** Loading is over: after the first frame and after each buffering pause. */
    int MEDIA_INFO_LOADED = 10005;

    void onInfo(int what, int extra);
}
