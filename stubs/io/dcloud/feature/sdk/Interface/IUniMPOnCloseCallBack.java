// Stand-in for the DCloud uni-app SDK (not served): a callback the app hands the SDK.
package io.dcloud.feature.sdk.Interface;

public interface IUniMPOnCloseCallBack {
    void onClose(String appId);
}
