// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry).
package me.lanmezo.social.listener;

import me.lanmezo.social.exception.SocialError;
import me.lanmezo.social.model.ShareObj;

public interface OnShareListener {

    void onStart(int shareTarget, ShareObj obj);

    /** Runs on a background thread before the share; returns the object to share, e.g. with a downloaded thumbnail. */
    ShareObj onPrepareInBackground(int shareTarget, ShareObj obj) throws Exception;

    void onSuccess();

    void onFailure(SocialError e);

    void onCancel();
}
