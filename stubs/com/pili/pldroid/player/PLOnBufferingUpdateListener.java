// Stand-in for the PLDroid player (not served): buffered share of the stream, in percent.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
