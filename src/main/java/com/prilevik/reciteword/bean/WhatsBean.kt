/*
 * Immutable value holder of four strings, with generated equality and copy.
 */
package com.prilevik.reciteword.bean

data class WhatsBean(val id: String, val title: String, val content: String, val type: String)
