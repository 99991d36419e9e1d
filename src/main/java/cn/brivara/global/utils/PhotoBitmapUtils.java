/*
 * amendRotatePhoto asks readPictureDegree for the EXIF rotation, decodes the image, rotates it
 * with a Matrix and writes it as a quality-90 JPEG into the cache directory. The new path is
 * returned only when every step succeeds. A zero angle, an undecodable file or a write error all
 * return the original path unchanged.
 */
package cn.brivara.global.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片方向校正：按EXIF方向旋转后另存，返回新图片路径；不需要旋转或读不出时返回原路径
 */
public class PhotoBitmapUtils {
    public static String amendRotatePhoto(String originpath, Context context) {
        int degree = readPictureDegree(originpath);
        if (degree == 0) {
            return originpath;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(originpath);
        if (bitmap == null) {
            return originpath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filtering on, the rotation is smoothed; for 90 or 270 degrees the output's width
        // and height are swapped.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // getExternalCacheDir can return null when external storage is unavailable, so the
        // internal cache is used instead.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        // The name depends only on the original file name, so a later photo with the same name
        // overwrites this output.
        File out = new File(dir, "rotate_" + new File(originpath).getName());
        try (FileOutputStream fos = new FileOutputStream(out)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            return originpath;
        }
        return out.getAbsolutePath();
    }

    private static int readPictureDegree(String path) {
        try {
            // A missing orientation tag counts as ORIENTATION_NORMAL and yields 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped, transposed and transversed orientations also map to 0, so they are left
                // uncorrected.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file counts as unrotated, which makes the caller return the original
            // path.
            return 0;
        }
    }
}
