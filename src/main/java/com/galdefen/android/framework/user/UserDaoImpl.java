/*
 * Persists one User as Gson JSON under a single key in a private preferences file. updateUser
 * replaces the whole record, and after deleteUser, getUser returns null.
 */
package com.galdefen.android.framework.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Stores the signed-in user as JSON in the app's private preferences. */
public class UserDaoImpl implements UserDao {
    private static final String FILE_NAME = "galdefen-user";
    private static final String KEY_USER = "user";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public UserDaoImpl(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public User getUser() {
        String json = preferences.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    @Override
    public void updateUser(User user) {
        // commit() writes synchronously: the change is stored when the call returns, but the
        // calling thread blocks until then.
        preferences.edit().putString(KEY_USER, gson.toJson(user)).commit();
    }

    @Override
    public void deleteUser() {
        preferences.edit().remove(KEY_USER).commit();
    }
}
