// Stand-in for the iFlytek speech SDK (not served): told when the recognizer is ready (0 = ready).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
