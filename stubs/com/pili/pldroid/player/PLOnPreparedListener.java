// Stand-in for the PLDroid player (not served): the stream is ready; preparedTime is the time it took, in ms.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
