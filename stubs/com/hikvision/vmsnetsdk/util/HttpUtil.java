// Stand-in for Hikvision VMSNetSDK's HTTP settings (not served).
package com.hikvision.vmsnetsdk.util;

public class HttpUtil {
    private static final HttpUtil INSTANCE = new HttpUtil();
    private int timeout;

    public static HttpUtil getInstace() {
        return INSTANCE;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
