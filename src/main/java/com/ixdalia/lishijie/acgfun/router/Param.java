/*
 * Marks an interface method parameter with the query key that Router's proxy writes before that
 * argument's encoded value.
 */
package com.ixdalia.lishijie.acgfun.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Documented
public @interface Param {
    String value() default "";
}
