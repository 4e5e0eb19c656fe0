// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
package com.chuanglan.shanyan_sdk.listener;

/** Called when number pre-fetch finished. */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
