// Stand-in for the me.lanmezo.social sign-in and share library (QQ, WeChat, Weibo; their SDKs are not
// served): holds the set-up App gives it. Nothing is sent anywhere.
package me.lanmezo.social;

import me.lanmezo.social.adapter.IJsonAdapter;
import me.lanmezo.social.adapter.IRequestAdapter;
import me.lanmezo.social.model.SocialSDKConfig;

public final class SocialSDK {

    private static SocialSDKConfig sConfig;

    private SocialSDK() {
    }

    public static void init(SocialSDKConfig config) {
        sConfig = config;
    }

    public static SocialSDKConfig getConfig() {
        return sConfig;
    }

    /** Not kept: the stand-in receives no platform replies to parse. */
    public static void setJsonAdapter(IJsonAdapter jsonAdapter) {
    }

    /** Not kept: the stand-in makes no platform requests (null means the library's own). */
    public static void setRequestAdapter(IRequestAdapter requestAdapter) {
    }
}
