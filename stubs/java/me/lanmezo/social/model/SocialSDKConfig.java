// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): the app
// ids registered with each platform.
package me.lanmezo.social.model;

import android.content.Context;

public final class SocialSDKConfig {

    private String qqAppId;
    private String wechatAppId;
    private String sinaAppKey;

    /** The platforms' SDKs would need context; this stand-in keeps only the ids. */
    public SocialSDKConfig(Context context) {
    }

    public SocialSDKConfig qq(String appId) {
        qqAppId = appId;
        return this;
    }

    public SocialSDKConfig wechat(String appId, String appSecret) {
        // The secret only serves to trade WeChat's sign-in code for a token, which the stand-in
        // makes itself.
        wechatAppId = appId;
        return this;
    }

    public SocialSDKConfig sina(String appKey) {
        sinaAppKey = appKey;
        return this;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }
}
