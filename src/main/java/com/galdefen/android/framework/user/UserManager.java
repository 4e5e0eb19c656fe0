/*
 * Service interface for the user session; the implementation is looked up in ComponentLoader,
 * never constructed here. Changes are published two ways: to the registered LoginListener and
 * UserInfoChangeListener callbacks, and through the two LiveData streams, whose value shapes match
 * the adapters in LiveDataListeners.kt.
 */
package com.galdefen.android.framework.user;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.galdefen.android.framework.ComponentLoader;

import kotlin.Pair;

/**
 * The session of the signed-in user. The app registers its implementation with ComponentLoader at
 * start; getInstance returns it.
 */
public interface UserManager {

    static UserManager getInstance(Context context) {
        // The lookup runs on every call and does not use the context argument.
        return ComponentLoader.getInstance().get(UserManager.class);
    }

    void init(Context context);

    User getUser();

    int getUserId();

    boolean isLogin();

    void login(LoginType loginType, User user);

    void updateUser(User user);

    void loginOut(LogOutReason logOutReason);

    void addLoginListener(LoginListener listener);

    void removeLoginListener(LoginListener listener);

    void addUserInfoChangeListener(UserInfoChangeListener listener);

    void removeUserInfoChangeListener(UserInfoChangeListener listener);

    /** (logged in, user), updated on every login and logout. */
    LiveData<Pair<Boolean, User>> getLoginStateLiveData();

    /** The current user, updated on every login, logout and change. */
    LiveData<User> getUserLiveData();

    interface LoginListener {
        void onUserLogin(LoginType loginType, User user);

        void onUserLogout(LogOutReason logOutReason, User user);
    }

    interface UserInfoChangeListener {
        /** loginStateChanged is true when the change came from a login or logout. */
        void onUserInfoChange(boolean loginStateChanged, User user);
    }

    enum LoginType {
        VERIFY_CODE, SHAN_YAN
    }

    enum LogOutReason {
        BY_USER
    }
}
