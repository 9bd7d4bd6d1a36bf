// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): what is
// shared, a web page or an image.
package me.lanmezo.social.model;

public final class ShareObj {

    private final String title;
    private final String summary;
    private final String targetUrl;
    private String thumbImagePath;

    private ShareObj(String title, String summary, String thumbImagePath, String targetUrl) {
        this.title = title;
        this.summary = summary;
        this.thumbImagePath = thumbImagePath;
        this.targetUrl = targetUrl;
    }

    /** A link to targetUrl; thumbImagePath may be a local path or a URL. */
    public static ShareObj buildWebObj(String title, String summary, String thumbImagePath, String targetUrl) {
        return new ShareObj(title, summary, thumbImagePath, targetUrl);
    }

    /** The image at path, which is also its own thumbnail. */
    public static ShareObj buildImageObj(String path) {
        return new ShareObj(null, null, path, null);
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }
}
