/*
 * App-level fragment base that adds nothing to XBasicFragment.
 */
package com.prilevik.reciteword.basic

import com.prilevik.library.basic.XBasicFragment

abstract class BasicFragment : XBasicFragment() {

}
