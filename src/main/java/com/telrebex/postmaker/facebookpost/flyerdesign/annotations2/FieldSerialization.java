package com.telrebex.postmaker.facebookpost.flyerdesign.annotations2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Controls for a field whether serialization and deserialization are enabled, respectively.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldSerialization {

    /**
     * @return {@code true} if the field should be serialized
     */
    boolean serialize() default true;

    /**
     * @return {@code true} if the field should be deserialized
     */
    boolean deserialize() default true;
}
