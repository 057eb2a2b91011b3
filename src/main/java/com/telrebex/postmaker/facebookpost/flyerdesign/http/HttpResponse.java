/*
 * Holds the HTTP status code and the body text from HttpRequest.execute; the body is null when no
 * stream was read.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.http;

public class HttpResponse {
    public final String bodyText;
    public final int code;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.bodyText = body;
    }

    public String body() {
        return this.bodyText;
    }

    public int statusCode() {
        return this.code;
    }
}
