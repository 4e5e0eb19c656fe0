// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
package com.chuanglan.shanyan_sdk.listener;

/** Called when the auth page opened or failed to open. */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
