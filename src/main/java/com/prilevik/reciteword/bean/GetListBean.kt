/*
 * Generic wrapper exposing a single payload of any type as list.
 */
package com.prilevik.reciteword.bean

data class GetListBean<T>(val list: T)
