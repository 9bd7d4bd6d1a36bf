package com.prilevik.reciteword.bean

// 基础类
data class BasicBean(val code:Int, val result:String, val time:Int ,val data:Any?){

}
