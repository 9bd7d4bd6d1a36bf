package me.lanmezo.libs.util;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.Method;

/**
 * Holds the application for the other utilities. {@link #init} is called from
 * {@code Application.onCreate}; before that, {@link #getApp()} asks the framework for the running
 * application.
 */
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        if (app != null) {
            sApp = app;
        }
    }

    public static Application getApp() {
        if (sApp != null) {
            return sApp;
        }
        Application app = currentApplication();
        if (app == null) {
            throw new NullPointerException("Utils.init(Application) has not been called");
        }
        sApp = app;
        return app;
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
