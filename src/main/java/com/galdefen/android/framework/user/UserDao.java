/*
 * Persistence contract for one stored user: read it, replace it, or clear it.
 */
package com.galdefen.android.framework.user;

/** Keeps the signed-in user across restarts. */
public interface UserDao {
    /** The stored user, or null when nobody is signed in. */
    User getUser();

    void updateUser(User user);

    void deleteUser();
}
