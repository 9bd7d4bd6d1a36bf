// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): the
// answer to a sign-in.
package me.lanmezo.social.model;

public final class LoginResult {

    private final int type;
    private final BaseToken baseToken;

    public LoginResult(int type, BaseToken baseToken) {
        this.type = type;
        this.baseToken = baseToken;
    }

    /** The login target asked for: 33 QQ, 34 WeChat, 35 Weibo. */
    public int getType() {
        return type;
    }

    public BaseToken getBaseToken() {
        return baseToken;
    }
}
