package com.prilevik.library.basic;

import me.lanmezo.libs.base.XView;

/**
 * The view side of the library's presenters: a LoadLayout, a Context and the host Activity.
 */
public interface XBasicView extends XView {
}
