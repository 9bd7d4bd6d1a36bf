// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): a share
// listener that does nothing, to override in part.
package me.lanmezo.social.listener.impl;

import me.lanmezo.social.exception.SocialError;
import me.lanmezo.social.listener.OnShareListener;
import me.lanmezo.social.model.ShareObj;

public class SimpleShareListener implements OnShareListener {

    @Override
    public void onStart(int shareTarget, ShareObj obj) {
    }

    /** Shares obj as it is. */
    @Override
    public ShareObj onPrepareInBackground(int shareTarget, ShareObj obj) throws Exception {
        return obj;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure(SocialError e) {
    }

    @Override
    public void onCancel() {
    }
}
