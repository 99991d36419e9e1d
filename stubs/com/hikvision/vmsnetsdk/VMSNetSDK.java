// Stand-in for Hikvision VMSNetSDK (vendor jar with native libs, not served): the video platform is not rebuilt; login takes the call.
package com.hikvision.vmsnetsdk;

public class VMSNetSDK {
    private static final VMSNetSDK INSTANCE = new VMSNetSDK();
    private String lastError = "";

    public static VMSNetSDK getInstance() {
        return INSTANCE;
    }

    /** Fills servInfo and answers true when an address, a user and a client id are given. */
    public boolean login(String servAddr, String userName, String password, String macAddr, ServInfo servInfo) {
        if (servAddr == null || servAddr.isEmpty() || userName == null || userName.isEmpty()
                || macAddr == null || macAddr.isEmpty()) {
            lastError = "no server address, user or client id";
            return false;
        }
        servInfo.servAddr = servAddr;
        servInfo.userName = userName;
        servInfo.macAddr = macAddr;
        lastError = "";
        return true;
    }

    public String getLastErrorDesc() {
        return lastError;
    }
}
