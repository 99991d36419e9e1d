/*
 * Downloads the resource at an HTTP or HTTPS URL into a file under a caller-given directory and
 * returns that file's path. getImageByUrl picks a connection helper by the URL's scheme. Each
 * helper opens a GET request with a 3000 ms connect timeout and hands back the body stream only on
 * status 200, otherwise null. The file name is the last path segment of the URL with any query
 * string removed, and every failure is logged and returned as null.
 */
package cn.brivara.global.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class UrlImgUtil {

    private static String getFilenameFromUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        String[] url_list = url.split("\\?");

        if ((url_list[0] != null)) {
            String urlList[] = url_list[0].split("/");
            if (urlList.length > 0) {
                return urlList[urlList.length - 1];
            }
        }

        return null;
    }

    private static InputStream getStreamByHttpUrl(String combUrl) {
        InputStream inputStream = null;
        try {
            URL url = new URL(combUrl);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            // Only the connect phase is bounded here; reads use the connection's default timeout.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // Any status other than 200, such as a redirect or 204, leaves the stream null, which
            // getImageByUrl treats as failure.
            if (httpURLConnection.getResponseCode() == 200) {
                inputStream = httpURLConnection.getInputStream();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    private static InputStream getStreamByHttpsUrl(String combUrl) {
        InputStream inputStream = null;
        try {
            URL url = new URL(combUrl);
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3000);
            // Uses the socket factory of the platform's default SSL context; the
            // NoSuchAlgorithmException that getDefault can throw is caught with the I/O errors
            // below.
            conn.setSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                inputStream = conn.getInputStream();
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public static String getImageByUrl(String url, String threadPath) {

        try {
            InputStream inputStream;
            // A malformed URL makes the URL constructor throw MalformedURLException, an
            // IOException, which is caught below and returns null; lower-casing sends "HTTPS" to
            // the HTTPS helper as well.
            if (new URL(url).getProtocol().toLowerCase().equals("https")) {
                inputStream = getStreamByHttpsUrl(url);
            } else {
                inputStream = getStreamByHttpUrl(url);
            }

            if (inputStream == null) {
                Log.e("UrlUtils", "[getImageByUrl] inputStream is null.");
                return null;
            }

            String tempPath = threadPath + "/" + getFilenameFromUrl(url);
            File tempFile;
            FileOutputStream fileOutputStream;
            tempFile = new File(tempPath);
            // FileOutputStream opens without append, so an existing file of the same name in
            // threadPath is overwritten.
            fileOutputStream = new FileOutputStream(tempFile);

            byte[] bytes = new byte[1500];
            int len;
            // read returns -1 at end of stream, which ends the loop; each pass copies at most 1500
            // bytes and writes exactly the count read.
            while ((len = inputStream.read(bytes, 0, bytes.length)) >= 0) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
            Log.e("UrlUtils", "[getImageByUrl] filePath： " + tempPath);
            return tempPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
