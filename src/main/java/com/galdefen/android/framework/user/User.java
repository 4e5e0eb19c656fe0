/*
 * Plain data holder for the session user, filled by Gson from login replies or built by copy.
 * Login status comes only from the id, never from the token. equals and hashCode cover all six
 * fields, so two objects for the same account are unequal when, say, only loginTime differs.
 * toString leaves out the token.
 */
package com.galdefen.android.framework.user;

import java.util.Objects;

/**
 * The signed-in user as the login answers give it (read by Gson), or GUEST (id 0) when nobody is
 * signed in.
 */
public class User {
    /**
     * Built with the no-argument constructor, so its id is 0, isLogin is false and every string
     * field is null.
     */
    public static final User GUEST = new User();

    private int id;
    private String username;
    private String headUrl;
    private String token;
    private boolean isNewRegister;
    private long loginTime;

    /**
     * A field-by-field copy, so loginTime can be changed on the copy without changing the
     * original.
     */
    public User copy() {
        User user = new User();
        user.id = id;
        user.username = username;
        user.headUrl = headUrl;
        user.token = token;
        user.isNewRegister = isNewRegister;
        user.loginTime = loginTime;
        return user;
    }

    public int getId() {
        return id;
    }

    public boolean isLogin() {
        // Any id of 0 or below, including a negative one, counts as not signed in.
        return id > 0;
    }

    public String getUsername() {
        return username;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getToken() {
        return token;
    }

    /** True when the login that produced this user created the account. */
    public boolean isNewRegister() {
        return isNewRegister;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof User)) return false;
        User user = (User) o;
        return id == user.id && isNewRegister == user.isNewRegister && loginTime == user.loginTime
                && Objects.equals(username, user.username) && Objects.equals(headUrl, user.headUrl)
                && Objects.equals(token, user.token);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, username, headUrl, token, isNewRegister, loginTime);
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", username='" + username + "', headUrl='" + headUrl
                + "', isNewRegister=" + isNewRegister + ", loginTime=" + loginTime + '}';
    }
}
