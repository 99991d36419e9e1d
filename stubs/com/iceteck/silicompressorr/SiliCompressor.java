// Stand-in for SiliCompressor (not served): no served package transcodes video on the JVM, so it copies the
// video unchanged into the destination folder and answers the new file's path.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

public class SiliCompressor {
    private final Context context;

    private SiliCompressor(Context context) {
        this.context = context;
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor(context);
    }

    public String compressVideo(String videoFilePath, String destinationDir, int outWidth, int outHeight, int bitrate) throws URISyntaxException {
        File src = new File(videoFilePath);
        File dest = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            dest.getParentFile().mkdirs();
            Files.copy(src.toPath(), dest.toPath());
        } catch (IOException e) {
            throw new URISyntaxException(videoFilePath, e.toString());
        }
        return dest.getAbsolutePath();
    }
}
