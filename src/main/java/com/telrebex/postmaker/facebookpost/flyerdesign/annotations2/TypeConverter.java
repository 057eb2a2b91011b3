package com.telrebex.postmaker.facebookpost.flyerdesign.annotations2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class that converts the annotated type or field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface TypeConverter {

    /**
     * @return whether the converter is wrapped to handle {@code null} values
     */
    boolean nullSafe() default true;

    /**
     * @return the converter class
     */
    Class<?> value();
}
