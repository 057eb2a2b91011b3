package com.telrebex.postmaker.facebookpost.flyerdesign.json;

/**
 * Kinds of token a JSON reader reports. NAME is a property name, kept apart from a STRING value,
 * and END_DOCUMENT comes after the last token.
 */
public enum JsonToken {

    /**
     * The opening of a {@code JSON array}.
     */
    BEGIN_ARRAY,

    /**
     * The closing of a {@code JSON array}.
     */
    END_ARRAY,

    /**
     * The opening of a {@code JSON object}.
     */
    BEGIN_OBJECT,

    /**
     * The closing of a {@code JSON object}.
     */
    END_OBJECT,

    /**
     * A {@code JSON property name}.
     */
    NAME,

    /**
     * A {@code JSON string}.
     */
    STRING,

    /**
     * A {@code JSON number}.
     */
    NUMBER,

    /**
     * A {@code JSON boolean}.
     */
    BOOLEAN,

    /**
     * A {@code JSON null}.
     */
    NULL,

    /**
     * The end of the input document.
     */
    END_DOCUMENT;

    JsonToken() {
    }
}
