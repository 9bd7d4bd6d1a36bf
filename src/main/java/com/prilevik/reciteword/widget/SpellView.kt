/*
 * A RelativeLayout subclass with no added behaviour. Its constructors chain down to the
 * three-argument superclass constructor.
 */
package com.prilevik.reciteword.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 自定义拼写布局
 */
class SpellView : RelativeLayout {
	constructor(context: Context) : this(context, null)
	constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
