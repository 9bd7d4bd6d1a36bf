// Stand-in for the me.lanmezo.social sign-in and share library (not served by any registry): what is
// shared, a web page or an image.
package me.lanmezo.social.model;

public final class ShareObj {

    private String thumbImagePath;

    private ShareObj(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    /**
     * A link to targetUrl; thumbImagePath may be a local path or a URL. Only the thumbnail is kept:
     * the stand-in's share sends nothing.
     */
    public static ShareObj buildWebObj(String title, String summary, String thumbImagePath, String targetUrl) {
        return new ShareObj(thumbImagePath);
    }

    /** The image at path, which is also its own thumbnail. */
    public static ShareObj buildImageObj(String path) {
        return new ShareObj(path);
    }

    public String getThumbImagePath() {
        return thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }
}
