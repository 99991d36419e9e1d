// Stand-in for Hikvision VMSNetSDK's login data (not served).
package com.hikvision.vmsnetsdk;

public class ServInfo {
    String servAddr;
    String userName;
    String macAddr;
}
