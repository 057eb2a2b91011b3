package com.telrebex.postmaker.facebookpost.flyerdesign.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a field or method a name and optional alternate names.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface FieldName {

    /**
     * @return the main name of a field or method
     */
    String value();

    /**
     * @return alternate names of a field or method
     */
    String[] alternate() default {};
}
