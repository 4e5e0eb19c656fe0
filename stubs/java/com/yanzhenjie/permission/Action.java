// Stand-in for AndPermission 2.x (com.yanzhenjie.permission), not served by Maven Central.
package com.yanzhenjie.permission;

/** Receives the permissions a request granted or denied. */
public interface Action<T> {
    void onAction(T data);
}
