/*
 * Holds the base URI of a RouteApi method, which Router's proxy reads at runtime to start each
 * built link.
 */
package com.ixdalia.lishijie.acgfun.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Documented
public @interface Route {
    String value() default "";
}
