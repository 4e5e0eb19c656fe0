/*
 * Adapts UserManager's listener callbacks to LiveData. Each adapter starts from the user it was
 * built with and overwrites its value on every callback, so observers see the latest state. The
 * values are set through MutableLiveData.value, which must be called on the main thread, so the
 * callbacks must arrive there.
 */
package com.galdefen.android.framework.user

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Turns login and logout callbacks into a LiveData of (logged in, user), seeded with [user]. */
class LiveDataLoginListener(user: User) : UserManager.LoginListener {
    /**
     * The seed's login flag comes from user.isLogin(), which means id > 0, so a GUEST seed starts
     * as (false, GUEST).
     */
    private val loginState = MutableLiveData(Pair(user.isLogin(), user))

    fun getLoginStateLiveData(): LiveData<Pair<Boolean, User>> = loginState

    override fun onUserLogin(loginType: UserManager.LoginType, user: User) {
        loginState.value = Pair(true, user)
    }

    override fun onUserLogout(logOutReason: UserManager.LogOutReason, user: User) {
        loginState.value = Pair(false, user)
    }
}

/** Turns user-change callbacks into a LiveData of the current user, seeded with [user]. */
class LiveDataUserInfoChangeListener(user: User) : UserManager.UserInfoChangeListener {
    private val userData = MutableLiveData(user)

    fun getUserLiveData(): LiveData<User> = userData

    override fun onUserInfoChange(loginStateChanged: Boolean, user: User) {
        userData.value = user
    }
}
