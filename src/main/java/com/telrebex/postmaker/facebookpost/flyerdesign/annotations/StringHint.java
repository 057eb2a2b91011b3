package com.telrebex.postmaker.facebookpost.flyerdesign.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only field marker with an optional string value.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface StringHint {

    /**
     * The value defaults to empty, so a use may leave it out. Like the other source-only markers,
     * it is gone after compilation.
     */
    String value() default "";
}
