// Stand-in for the PLDroid player (not served): the video played to its end.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
