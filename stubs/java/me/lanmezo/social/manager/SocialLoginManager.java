// Stand-in for the me.lanmezo.social sign-in and share library (QQ, WeChat and Weibo SDKs are not
// served): signs in as the platform would answer for this device. Nothing is sent anywhere: the token
// is derived from the app id registered for the platform and this device's ANDROID_ID, so the same
// device and platform always get the same openid and access_token.
package me.lanmezo.social.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import me.lanmezo.social.SocialSDK;
import me.lanmezo.social.exception.SocialError;
import me.lanmezo.social.listener.OnLoginListener;
import me.lanmezo.social.model.BaseToken;
import me.lanmezo.social.model.LoginResult;
import me.lanmezo.social.model.SocialSDKConfig;

public final class SocialLoginManager {

    public static final int LOGIN_QQ = 33;
    public static final int LOGIN_WX = 34;
    public static final int LOGIN_WB = 35;

    private SocialLoginManager() {
    }

    /** Calls onStart, then onSuccess with a LoginResult of type target, on the caller's thread. */
    public static void login(Activity activity, int target, OnLoginListener listener) {
        listener.onStart();
        SocialSDKConfig config = SocialSDK.getConfig();
        if (config == null) {
            listener.onFailure(new SocialError("SocialSDK.init was not called"));
            return;
        }
        String appId;
        switch (target) {
            case LOGIN_QQ:
                appId = config.getQqAppId();
                break;
            case LOGIN_WX:
                appId = config.getWechatAppId();
                break;
            case LOGIN_WB:
                appId = config.getSinaAppKey();
                break;
            default:
                listener.onFailure(new SocialError("Unknown login target " + target));
                return;
        }
        String seed = target + ":" + appId + ":" + deviceId(activity);
        listener.onSuccess(new LoginResult(target, new BaseToken(hash("openid:" + seed), hash("token:" + seed))));
    }

    /** ANDROID_ID, or where the system gives none, an id made once and kept for this install. */
    @SuppressLint("HardwareIds")
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("social", Context.MODE_PRIVATE);
        id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** 32 upper-case hex digits. */
    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
