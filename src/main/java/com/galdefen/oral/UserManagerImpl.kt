/*
 * Keeps the current user in memory, persists it through a UserDao, and tells registered listeners
 * on the main thread when login state or user data changes. init must run first: it stores the
 * context, loads the saved user or GUEST, and registers two LiveData-backed listeners, which the
 * LiveData getters read from. login, updateUser and loginOut each replace the in-memory user,
 * write or delete the stored copy, then post callbacks. The listener sets are copy-on-write, so
 * callers can add or remove listeners while a notification pass is iterating.
 */
package com.galdefen.oral

import android.content.Context

import androidx.lifecycle.LiveData

import com.galdefen.android.framework.user.LiveDataLoginListener
import com.galdefen.android.framework.user.LiveDataUserInfoChangeListener
import com.galdefen.android.framework.user.User
import com.galdefen.android.framework.user.UserDao
import com.galdefen.android.framework.user.UserDaoImpl
import com.galdefen.android.framework.user.UserManager
import com.galdefen.android.framework.user.UserManager.LogOutReason
import com.galdefen.android.framework.user.UserManager.LoginListener
import com.galdefen.android.framework.user.UserManager.LoginType
import com.galdefen.android.framework.user.UserManager.UserInfoChangeListener
import com.galdefen.android.framework.util.AppExecutors

import java.util.concurrent.CopyOnWriteArraySet

import kotlin.Pair

import timber.log.Timber

class UserManagerImpl : UserManager {
    companion object {
        private const val TAG = "UserManagerImpl"
    }

    lateinit var context: Context

    /**
     * Replaceable factory for the DAO. It must be swapped before the first userDao access, because
     * the lazy delegate calls it only once, using the context set in init.
     */
    var userDaoProvider:(Context) -> UserDao = { context ->
        UserDaoImpl(context)
    }

    /**
     * 数据库用户数据
     */
    private val userDao: UserDao by lazy { userDaoProvider(context) }

    /**
     * 当前用户信息
     */
    @Volatile
    private lateinit var user: User

    /**
     * 登录监听
     */
    private val loginListeners: MutableSet<LoginListener> = CopyOnWriteArraySet()

    /**
     * 用户信息改变监听
     */
    private val userInfoChangeListeners: MutableSet<UserInfoChangeListener> = CopyOnWriteArraySet()

    /**
     * Both are created in init, so the LiveData getters throw if they are called before init.
     */
    private lateinit var liveDataLoginListener: LiveDataLoginListener
    private lateinit var liveDataUserInfoChangeListener: LiveDataUserInfoChangeListener

    /**
     * 初始化
     */
    override fun init(context: Context) {

        // Must be set before userDao is first touched on the next step, since the lazy DAO reads
        // this context.
        this.context = context

        //当前用户信息
        user = userDao.getUser() ?: User.GUEST

        // live data
        liveDataLoginListener = LiveDataLoginListener(user)
        liveDataUserInfoChangeListener = LiveDataUserInfoChangeListener(user)

        // Registered like any outside listener, so the LiveData values follow every login, logout
        // and update.
        addLoginListener(liveDataLoginListener)
        addUserInfoChangeListener(liveDataUserInfoChangeListener)

        Timber.tag(TAG).d("currentUser:${user}")
    }

    /**
     * Hands out a copy, so callers and each listener receive their own object rather than the
     * stored one.
     */
    override fun getUser(): User = user.copy()

    override fun getUserId(): Int = user.id

    override fun isLogin(): Boolean = user.isLogin()

    override fun login(loginType: LoginType, user: User) {
        this.user = user
        // Stamped after assignment on the same object, so both the in-memory user and the
        // persisted row carry the login time.
        user.loginTime = System.currentTimeMillis()
        userDao.updateUser(user)
        Timber.tag(TAG).i("login:$loginType , $user")
        // Callbacks read getUser() when the Runnable runs, not when it is posted, so they see
        // whatever user is current at that moment. The true flag marks a login state change;
        // updateUser passes false.
        AppExecutors.executeOnMainThread(Runnable {
            loginListeners.forEach {
                it.onUserLogin(loginType, getUser())
            }
            userInfoChangeListeners.forEach {
                it.onUserInfoChange(true, getUser())
            }
        })
    }

    override fun updateUser(user: User) {
        // Uses equals, so an update equal to the stored user skips both persistence and
        // notification.
        if (this.user != user) {
            this.user = user
            userDao.updateUser(user)
            Timber.tag(TAG).i("updateUser:$user")
            AppExecutors.executeOnMainThread(Runnable {
                userInfoChangeListeners.forEach {
                    it.onUserInfoChange(false, getUser())
                }
            })
        }
    }

    override fun loginOut(logOutReason: LogOutReason) {
        this.user = User.GUEST
        userDao.deleteUser()
        Timber.tag(TAG).i("loginOut:$logOutReason")
        AppExecutors.executeOnMainThread(Runnable {
            loginListeners.forEach {
                // Logout listeners receive this.user as it stands when the Runnable runs, normally
                // GUEST and not a copy. The info-change listeners receive a copy.
                it.onUserLogout(logOutReason, this.user)
            }
            userInfoChangeListeners.forEach {
                it.onUserInfoChange(true, getUser())
            }
        })
    }

    override fun addLoginListener(listener: LoginListener) {
        loginListeners.add(listener)
    }

    override fun removeLoginListener(listener: LoginListener) {
        loginListeners.remove(listener)
    }

    override fun addUserInfoChangeListener(listener: UserInfoChangeListener) {
        userInfoChangeListeners.add(listener)
    }

    override fun removeUserInfoChangeListener(listener: UserInfoChangeListener) {
        userInfoChangeListeners.remove(listener)
    }
    override fun getLoginStateLiveData(): LiveData<Pair<Boolean, User>> {
        return liveDataLoginListener.getLoginStateLiveData()
    }

    override fun getUserLiveData(): LiveData<User> {
        return liveDataUserInfoChangeListener.getUserLiveData()
    }

}
