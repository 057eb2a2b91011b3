/*
 * Attaches one double version number to a field or type, retained at runtime so reflection can
 * read it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface UntilVersion {

    double value();
}
