/*
 * App-level view contract that adds nothing to XBasicView.
 */
package com.prilevik.reciteword.basic

import com.prilevik.library.basic.XBasicView

interface BasicView : XBasicView {

}
