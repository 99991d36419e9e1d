// Stand-in for the DCloud uni-app SDK (not served): the mini program's side of an event's answer.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
    void invoke(Object data);
}
