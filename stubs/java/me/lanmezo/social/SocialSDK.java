// Stand-in for the me.lanmezo.social sign-in and share library (QQ, WeChat, Weibo; their SDKs are not
// served): holds the set-up App gives it. Nothing is sent anywhere.
package me.lanmezo.social;

import me.lanmezo.social.adapter.IJsonAdapter;
import me.lanmezo.social.adapter.IRequestAdapter;
import me.lanmezo.social.model.SocialSDKConfig;

public final class SocialSDK {

    private static SocialSDKConfig sConfig;
    // Kept for the platforms' replies and requests, which this stand-in neither receives nor makes.
    private static IJsonAdapter sJsonAdapter;
    private static IRequestAdapter sRequestAdapter;

    private SocialSDK() {
    }

    public static void init(SocialSDKConfig config) {
        sConfig = config;
    }

    public static SocialSDKConfig getConfig() {
        return sConfig;
    }

    public static void setJsonAdapter(IJsonAdapter jsonAdapter) {
        sJsonAdapter = jsonAdapter;
    }

    /** null means the library's own requests. */
    public static void setRequestAdapter(IRequestAdapter requestAdapter) {
        sRequestAdapter = requestAdapter;
    }
}
