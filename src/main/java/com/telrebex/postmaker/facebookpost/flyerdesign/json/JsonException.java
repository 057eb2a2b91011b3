/*
 * An IOException subtype for JSON errors, with constructors for a message, a cause or both, each
 * passed straight to IOException.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.json;

import java.io.IOException;

public final class JsonException extends IOException {

    public static final long serialVersionUID = 1L;

    public JsonException(String message) {
        super(message);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }
}
