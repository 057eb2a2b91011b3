package com.telrebex.postmaker.facebookpost.flyerdesign.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class-retained marker for types and packages that carries an access level.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface NativeAccess {

    enum AccessLevel {
        NATIVE_ONLY,
        FULL
    }

    // Every use must give a level. CLASS retention keeps the marker in class files but hides it
    // from runtime reflection.
    AccessLevel value();
}
