/*
 * Pairs an integer type with a map from string keys to boolean flags; toString prints both values.
 */
package com.prilevik.reciteword.bean

import java.util.HashMap

class Options {
    val type:Int
    val values:HashMap<String,Boolean>
    constructor(type:Int,values: HashMap<String,Boolean>){
        this.type = type
        // The caller's map is stored by reference, not copied, so edits made through it elsewhere
        // appear here.
        this.values = values
    }

    override fun toString(): String {
        return "Options(type=$type, values=$values)"
    }

}
