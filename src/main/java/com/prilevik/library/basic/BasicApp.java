package com.prilevik.library.basic;

import android.app.Application;

/**
 * The application base: it keeps the running instance and lets the library reach the session
 * (user id and token for every request, and the way back to login).
 */
public abstract class BasicApp extends Application {

    private static BasicApp sInstance;

    /**
     * The running application, set in {@link #onCreate()}; null before that.
     */
    public static BasicApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    /**
     * Whether a user is signed in.
     */
    public abstract boolean isLogin();

    /**
     * Forgets the signed-in user and what was stored for them.
     */
    public abstract boolean exitLogin();

    /**
     * The signed-in user's id, sent with every request.
     * <p>
     * Not named {@code getUserId()}: the framework's ContextWrapper has a hidden
     * {@code int getUserId()}, which android-all (the compile API here) exposes, so a
     * {@code String getUserId()} cannot be declared on an Application.
     */
    public abstract String getLoginUserId();

    /**
     * The signed-in user's token, sent with every request.
     */
    public abstract String getUserToken();

    /**
     * Ends the session and opens the login screen.
     */
    public abstract void toLogin();
}
