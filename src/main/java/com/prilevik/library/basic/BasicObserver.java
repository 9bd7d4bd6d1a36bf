package com.prilevik.library.basic;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.reactivex.observers.DisposableObserver;

import me.lanmezo.widget.LoadLayout;

/**
 * An observer that shows the state of its work: a modal loading dialog over an Activity, or the
 * loading, content and error views of a LoadLayout. Made with no argument it shows nothing, and
 * can then be used on any thread.
 * <p>
 * The dialog can be cancelled with the back key, which disposes this observer.
 */
public abstract class BasicObserver<T> extends DisposableObserver<T> {

    private static final String DEFAULT_MESSAGE = "加载中…";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final String message;
    private final LoadLayout loadLayout;
    private Dialog dialog;

    public BasicObserver() {
        this(null, null, null);
    }

    /**
     * Shows a modal loading dialog over the activity while the work runs.
     */
    public BasicObserver(Activity activity) {
        this(activity, null, null);
    }

    /**
     * Shows a modal loading dialog with this message over the activity while the work runs.
     */
    public BasicObserver(Activity activity, String message) {
        this(activity, message, null);
    }

    /**
     * Shows the LoadLayout's loading view while the work runs, its content when it completes and
     * its error view when it fails.
     */
    public BasicObserver(LoadLayout loadLayout) {
        this(null, null, loadLayout);
    }

    private BasicObserver(Activity activity, String message, LoadLayout loadLayout) {
        this.activity = activity;
        this.message = message;
        this.loadLayout = loadLayout;
    }

    @Override
    protected void onStart() {
        if (activity != null) {
            runOnMain(this::showDialog);
        } else if (loadLayout != null) {
            runOnMain(loadLayout::showLoadingView);
        }
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        if (activity != null) {
            runOnMain(this::dismissDialog);
        } else if (loadLayout != null) {
            runOnMain(loadLayout::showErrorView);
        }
    }

    @Override
    public void onComplete() {
        if (activity != null) {
            runOnMain(this::dismissDialog);
        } else if (loadLayout != null) {
            runOnMain(loadLayout::showContentView);
        }
    }

    private void showDialog() {
        if (dialog != null || isDisposed() || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Dialog d = new Dialog(activity);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(buildDialogView());
        d.setCanceledOnTouchOutside(false);
        d.setOnCancelListener(di -> dispose());
        dialog = d;
        d.show();
    }

    private LinearLayout buildDialogView() {
        int padding = dp(20);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(dp(36), dp(36)));
        TextView text = new TextView(activity);
        text.setText(TextUtils.isEmpty(message) ? DEFAULT_MESSAGE : message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(16);
        layout.addView(text, textParams);
        return layout;
    }

    private void dismissDialog() {
        Dialog d = dialog;
        if (d == null) {
            return;
        }
        dialog = null;
        if (d.isShowing() && !activity.isDestroyed()) {
            try {
                d.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window is already gone with its activity
            }
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics()));
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
