package com.telrebex.postmaker.facebookpost.flyerdesign.rxannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the backpressure support of a particular annotated method (API).
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BackpressureSupport {
    /**
     * The backpressure-support value.
     * @return the backpressure mode supported
     */
    BackpressureMode value();
}
