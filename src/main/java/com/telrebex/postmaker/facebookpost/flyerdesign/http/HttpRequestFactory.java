/*
 * Creates HttpRequest instances; the one-argument form passes an empty parameter map, so no query
 * string is added.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.http;

import java.util.Collections;
import java.util.Map;

public class HttpRequestFactory {
    public HttpRequest create(String url) {
        return create(url, Collections.emptyMap());
    }

    public HttpRequest create(String url, Map<String, String> params) {
        return new HttpRequest(url, params);
    }
}
