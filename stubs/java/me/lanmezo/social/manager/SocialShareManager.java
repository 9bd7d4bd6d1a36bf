// Stand-in for the me.lanmezo.social sign-in and share library (QQ, WeChat and Weibo SDKs are not
// served): shares as the platform would answer. Nothing is sent anywhere; the share reports success
// once the listener has prepared the object.
package me.lanmezo.social.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import me.lanmezo.social.exception.SocialError;
import me.lanmezo.social.listener.OnShareListener;
import me.lanmezo.social.model.ShareObj;

public final class SocialShareManager {

    public static final int SHARE_QQ_FRIENDS = 49;
    public static final int SHARE_WX_FRIENDS = 51;
    public static final int SHARE_WX_ZONE = 52;
    public static final int SHARE_WB = 54;

    private SocialShareManager() {
    }

    /**
     * Calls onStart on the caller's thread, onPrepareInBackground on a background thread, then
     * onSuccess (or onFailure if preparing threw) on the main thread.
     */
    public static void share(Context context, final int target, final ShareObj obj, final OnShareListener listener) {
        listener.onStart(target, obj);
        if (target != SHARE_QQ_FRIENDS && target != SHARE_WX_FRIENDS && target != SHARE_WX_ZONE && target != SHARE_WB) {
            listener.onFailure(new SocialError("Unknown share target " + target));
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                listener.onPrepareInBackground(target, obj);
                main.post(listener::onSuccess);
            } catch (Exception e) {
                main.post(() -> listener.onFailure(new SocialError("Cannot prepare the share", e)));
            }
        }, "social-share").start();
    }
}
