// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry).
package me.lanmezo.social.listener;

import me.lanmezo.social.exception.SocialError;
import me.lanmezo.social.model.LoginResult;

public interface OnLoginListener {

    void onStart();

    void onSuccess(LoginResult loginResult);

    void onFailure(SocialError e);

    void onCancel();
}
