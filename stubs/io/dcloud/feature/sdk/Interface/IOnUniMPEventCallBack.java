// Stand-in for the DCloud uni-app SDK (not served): a callback the app hands the SDK.
package io.dcloud.feature.sdk.Interface;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appId, String event, Object data, io.dcloud.feature.unimp.DCUniMPJSCallback callback);
}
