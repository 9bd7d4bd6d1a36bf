// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): why a
// sign-in or share failed.
package me.lanmezo.social.exception;

public class SocialError extends Exception {

    public SocialError(String message) {
        super(message);
    }

    public SocialError(String message, Throwable cause) {
        super(message, cause);
    }
}
