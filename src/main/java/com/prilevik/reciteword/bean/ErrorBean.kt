/*
 * Holds an error as a category type, a numeric code and a message.
 */
package com.prilevik.reciteword.bean

data class ErrorBean(val type: Int, val code: Int, val message: String){
    companion object {
        /**
         * Category values are readable anywhere but can be reassigned only inside this companion.
         */
        var HTTP: Int = 1000
            private set
        var CLIENT: Int = 3000
            private set
        var UNKNOW: Int = 4000
            private set
        var SERVER: Int = 2000
            private set
    }

    override fun toString(): String {
        return "ErrorBean(type=$type, code=$code, message='$message')"
    }
}
