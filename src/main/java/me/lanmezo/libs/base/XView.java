/*
 * Declares what a view must expose to shared code: its LoadLayout, plus the Context and Activity
 * it runs in.
 */
package me.lanmezo.libs.base;

import android.app.Activity;
import android.content.Context;

import me.lanmezo.widget.LoadLayout;

public interface XView {

    /**
     * get LoadLayout
     */
    LoadLayout loadLayout();

    /**
     * get Context
     */
    Context getContext();

    /**
     * get Activity
     */
    Activity getActivity();

}
