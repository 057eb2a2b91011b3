/*
 * Marker annotation without members, for methods only, kept at runtime for reflection and listed
 * in generated Javadoc.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.rxannotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface MethodMarker { }
