package com.prilevik.reciteword.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screenshots of a view saved as JPEG files, for sharing.
 */
public final class PictureUtils {

    private PictureUtils() {
    }

    /**
     * Draws view into a bitmap and writes it to path as a JPEG, making the folders it needs. A WebView
     * is drawn at the full height of its page, which needs WebView.enableSlowWholeDocumentDraw()
     * before the first WebView is made; one without a size of its own takes its window's size. The
     * picture has a white background, since JPEG has no transparency. Returns false when the view
     * has no size yet or the file cannot be written.
     */
    @SuppressWarnings("deprecation")
    public static boolean getScreenshots(View view, String path) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            if (width <= 0 || height <= 0) {
                // a host without a web engine lays no page out
                width = view.getRootView().getWidth();
                height = view.getRootView().getHeight();
            }
            height = Math.max(height, (int) (webView.getContentHeight() * webView.getScale()));
        }
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            bitmap.recycle();
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
