package com.telrebex.postmaker.facebookpost.flyerdesign.http;

import java.util.Collections;
import java.util.Map;

public class HttpRequestFactory {
    /**
     * Uses an empty params map, so execute requests the URL exactly as given.
     */
    public HttpRequest create(String str) {
        return create(str, Collections.emptyMap());
    }

    public HttpRequest create(String str, Map<String, String> map) {
        return new HttpRequest(str, map);
    }
}
