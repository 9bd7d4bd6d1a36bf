package com.prilevik.library.basic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import me.lanmezo.libs.manager.ActivityManager;
import me.lanmezo.libs.rxbus.RxBus;
import me.lanmezo.widget.LoadLayout;

/**
 * Activity base. onCreate makes the status bar transparent with the content drawn behind it,
 * adds the activity to the ActivityManager, creates the presenter named by the first type
 * argument of the subclass and attaches it, sets the content from {@link #getLayoutView}, registers
 * with the RxBus, then calls {@link #onBindView} and {@link #onBindData}. onDestroy undoes these;
 * the detached presenter stays in {@link #mPresenter}.
 */
public abstract class XBasicActivity<P extends XBasicPresenter> extends AppCompatActivity implements XBasicView {

    /** The presenter, created in onCreate; still set after onDestroy. */
    protected P mPresenter;
    /** The root the default {@link #getLayoutView} builds; set before {@link #getActionBarView} runs. */
    protected View rootView;
    /** What {@link #getActionBarView} returned, as attached to the root; null when there is no bar. */
    protected View actionBarView;
    /** The frame that holds the inflated content. */
    protected LoadLayout loadLayout;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transparentStatusBar();
        ActivityManager.getAppManager().addActivity(this);
        mPresenter = createPresenter();
        mPresenter.onAttach(this);
        setContentView(getLayoutView(getLayoutId()));
        RxBus.get().register(this);
        onBindView(savedInstanceState);
        onBindData();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDetach();
        RxBus.get().unregister(this);
        ActivityManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void onBindView(@Nullable Bundle savedInstanceState);

    protected abstract void onBindData();

    /**
     * The bar shown above the content; null, the default, means no bar.
     */
    protected View getActionBarView() {
        return null;
    }

    /**
     * A RelativeLayout holding the bar from {@link #getActionBarView} on top and, below it,
     * {@link #loadLayout} with the layout inflated into it. The bar is added last, so it is drawn
     * over the content.
     */
    protected View getLayoutView(@LayoutRes int layoutId) {
        RelativeLayout root = new RelativeLayout(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootView = root;
        actionBarView = getActionBarView();
        loadLayout = new LoadLayout(this);
        LayoutInflater.from(this).inflate(layoutId, loadLayout, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (actionBarView != null) {
            if (actionBarView.getId() == View.NO_ID) {
                actionBarView.setId(View.generateViewId());
            }
            params.addRule(RelativeLayout.BELOW, actionBarView.getId());
        }
        root.addView(loadLayout, params);
        if (actionBarView != null) {
            root.addView(actionBarView);
        }
        return root;
    }

    public int getColorX(@ColorRes int res) {
        return ContextCompat.getColor(this, res);
    }

    @Override
    public LoadLayout loadLayout() {
        return loadLayout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Creates the presenter from the first type argument found going up from the concrete class.
     */
    @SuppressWarnings("unchecked")
    private P createPresenter() {
        for (Class<?> c = getClass(); c != XBasicActivity.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof Class && XBasicPresenter.class.isAssignableFrom((Class<?>) argument)) {
                    try {
                        return (P) ((Class<?>) argument).getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create " + argument, e);
                    }
                }
            }
        }
        throw new IllegalStateException(getClass().getName() + " names no presenter class");
    }

    private void transparentStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
