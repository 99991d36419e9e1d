// Stand-in for the Hikvision 6.x demo's session holder (not in the tree).
package com.demo.sdk6x.data;

import com.hikvision.vmsnetsdk.ServInfo;

public class TempData {
    private static final TempData INSTANCE = new TempData();
    private ServInfo loginData;

    public static TempData getInstance() {
        return INSTANCE;
    }

    public void setLoginData(ServInfo loginData) {
        this.loginData = loginData;
    }

    public ServInfo getLoginData() {
        return loginData;
    }
}
