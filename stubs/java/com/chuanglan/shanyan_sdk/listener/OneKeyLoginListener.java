// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
package com.chuanglan.shanyan_sdk.listener;

/** Called when one-click login finished (1000 with the token JSON, 1011 closed by the user). */
public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
