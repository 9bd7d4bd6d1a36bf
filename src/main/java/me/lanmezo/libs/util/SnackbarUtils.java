package me.lanmezo.libs.util;

import android.support.design.widget.Snackbar;

import java.lang.ref.WeakReference;

/**
 * The snackbar shown through this class, held weakly so it never keeps its view alive.
 */
public final class SnackbarUtils {

    private static WeakReference<Snackbar> sSnackbar;

    private SnackbarUtils() {
    }

    /**
     * Dismisses the snackbar shown through this class, if one is still showing.
     */
    public static void dismiss() {
        Snackbar snackbar = sSnackbar != null ? sSnackbar.get() : null;
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
        sSnackbar = null;
    }
}
