// Stand-in for the DCloud uni-app SDK (not served): an opened mini program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    String getAppid();
    boolean isRuning();
    boolean closeUniMP();
    boolean showUniMP();
    boolean sendUniMPEvent(String event, Object data);
}
