package com.telrebex.postmaker.facebookpost.flyerdesign.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Version number from which the annotated field or type applies.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface SinceVersion {

    // Stored as a double, so versions 1.10 and 1.1 are the same value.
    double value();
}
