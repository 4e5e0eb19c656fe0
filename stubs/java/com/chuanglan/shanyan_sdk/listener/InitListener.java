// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
package com.chuanglan.shanyan_sdk.listener;

/** Called when init finished. */
public interface InitListener {
    void getInitStatus(int code, String result);
}
