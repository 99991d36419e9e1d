// Stand-in for MP3Recorder (LAME over JNI, not served): the microphone is a device, so it writes silent MP3 frames for the time recorded.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    /** One MPEG-1 Layer III frame, 128 kbit/s, 44.1 kHz, no padding: 417 bytes, 1152 samples. */
    private static final int FRAME_BYTES = 417;
    private static final double FRAMES_PER_MS = 44.1 / 1152;

    private final File file;
    private long startedAt = -1;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        new FileOutputStream(file).close();
        startedAt = System.currentTimeMillis();
    }

    public void stop() {
        if (startedAt < 0) {
            return;
        }
        int frames = Math.max(1, (int) ((System.currentTimeMillis() - startedAt) * FRAMES_PER_MS));
        startedAt = -1;
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC4;
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isRecording() {
        return startedAt >= 0;
    }
}
