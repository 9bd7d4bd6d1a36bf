/*
 * Pairs a numeric wid and head string with a DefinitionBean.
 */
package com.prilevik.reciteword.bean

data class WordBean(val wid: Long, val head: String, val definition: DefinitionBean)
