// Stand-in for the DCloud uni-app SDK (not served): told how releasing a .wgt package went (1 = released).
package io.dcloud.feature.unimp.config;

public interface IUniMPReleaseCallBack {
    void onCallBack(int code, Object args);
}
