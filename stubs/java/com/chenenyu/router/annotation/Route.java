// Stand-in for the chenenyu Router library (not served by any registry): the annotation that names
// the paths of an activity or fragment. Router reads it at run time from the app's classes.
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Route {

    /** The paths this class answers to, e.g. "/main". */
    String[] value();
}
