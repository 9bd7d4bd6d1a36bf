package me.lanmezo.libs.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * HTML text for a TextView. Each &lt;img&gt; is shown as an ImageSpan whose picture is fetched
 * from its src in the background; when it arrives the TextView's current text is set again so
 * that it is laid out with the picture, scaled down to the TextView's width if wider.
 */
public final class HtmlUtils {

    private HtmlUtils() {
    }

    public static CharSequence fromHtml(TextView textView, String source) {
        return fromHtml(textView, source, null);
    }

    /**
     * tagHandler gets the tags Html does not know. That includes the end of each &lt;img&gt;
     * (opening false, tag "img"), which comes once the image's ImageSpan is on the last character
     * of the output.
     */
    public static CharSequence fromHtml(TextView textView, String source, Html.TagHandler tagHandler) {
        if (source == null) {
            return "";
        }
        Html.ImageGetter imageGetter = src -> loadImage(textView, src);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(source, imageGetter, tagHandler);
    }

    private static Drawable loadImage(TextView textView, String src) {
        ImageDrawable drawable = new ImageDrawable();
        if (TextUtils.isEmpty(src)) {
            return drawable;
        }
        Glide.with(textView).asBitmap().load(src).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                int width = resource.getWidth();
                int height = resource.getHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setImage(new BitmapDrawable(textView.getResources(), resource), width, height);
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }

    /**
     * Empty until its picture is set.
     */
    private static final class ImageDrawable extends Drawable {

        private Drawable image;

        void setImage(Drawable image, int width, int height) {
            this.image = image;
            image.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
