package com.telrebex.postmaker.facebookpost.flyerdesign.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only marker for local variables that carries an iteration mode.
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.LOCAL_VARIABLE)
public @interface IterationHint {

    enum IterationMode {
        JAVA_ITERATOR,
        FAST_ENUMERATION
    }

    /**
     * There is no default, so each use must name a mode. Source retention keeps the hint out of
     * class files.
     */
    IterationMode value();
}
