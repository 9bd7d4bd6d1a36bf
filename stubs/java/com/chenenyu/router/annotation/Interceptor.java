// Stand-in for the chenenyu Router library (not served by any registry): the annotation that names
// a RouteInterceptor. The app adds its interceptor itself, so the stand-in reads no name.
package com.chenenyu.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Interceptor {

    String value();
}
