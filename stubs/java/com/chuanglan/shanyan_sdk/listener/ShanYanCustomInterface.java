// Stand-in for the ShanYan one-click login SDK (com.chuanglan.shanyan_sdk), not served by Maven Central.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** Click of a custom view added to the auth page. */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
