// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): the token
// a platform hands back after sign-in.
package me.lanmezo.social.model;

public final class BaseToken {

    private final String openid;
    private final String access_token;

    public BaseToken(String openid, String access_token) {
        this.openid = openid;
        this.access_token = access_token;
    }

    /** The user's id with this app on the platform. */
    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }
}
