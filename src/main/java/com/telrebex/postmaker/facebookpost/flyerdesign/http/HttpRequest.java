/*
 * Builds and runs one HTTPS GET, returning the status code and the body text. A caller constructs
 * it with a URL and a parameter map, may chain addHeader calls, then calls execute. execute merges
 * the parameters into the URL through appendQuery and buildQuery, sends the stored headers, and
 * reads the body with readStream. Headers live in a map owned by the instance, so adding the same
 * name twice keeps only the last value.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.http;

import com.telrebex.postmaker.facebookpost.flyerdesign.lc.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
    /**
     * This is the number of characters read per call in readStream, not a limit on the body size.
     */
    public static final int BUFFER_SIZE = 8192;
    public final Map<String, String> headers;
    public final Map<String, String> params;
    public final String url;
    public static final String METHOD_GET = "GET";
    /**
     * Used for both the connect timeout and the read timeout.
     */
    public static final int TIMEOUT_MS = 10000;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap();
    }

    // Null values are sent as empty strings.
    public final String buildQuery(Map<String, String> params) throws UnsupportedEncodingException {
        // Keys are appended as given, while values are URL-encoded as UTF-8. With {a=1, b=x y} the
        // result is a=1&b=x+y, in the map's iteration order.
        if (params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> entries = params.entrySet().iterator();
        // The first pair is written without a separator, so & appears only between pairs.
        Map.Entry<String, String> next = entries.next();
        sb.append(next.getKey());
        sb.append("=");
        sb.append(next.getValue() == null ? "" : URLEncoder.encode(next.getValue(), "UTF-8"));
        while (entries.hasNext()) {
            next = entries.next();
            sb.append("&");
            sb.append(next.getKey());
            sb.append("=");
            sb.append(next.getValue() == null ? "" : URLEncoder.encode(next.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public final String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] buffer = new char[BUFFER_SIZE];
        StringBuilder sb = new StringBuilder();
        while (true) {
            // Reads until read returns -1. The bytes are always decoded as UTF-8, whatever charset
            // the response declares.
            int read = bufferedReader.read(buffer);
            if (read == -1) {
                return sb.toString();
            }
            sb.append(buffer, 0, read);
        }
    }

    public HttpRequest addHeader(String name, String value) {
        this.headers.put(name, value);
        return this;
    }

    public HttpResponse execute() throws IOException {
        String body = null;
        InputStream inputStream = null;
        HttpsURLConnection connection = null;
        int responseCode;
        try {
            String requestUrl = appendQuery(this.url, this.params);
            Logger.getLogger().v("GET Request URL: " + requestUrl);
            // The cast requires the URL to be https; an http URL opens a different connection type
            // and the cast throws.
            connection = (HttpsURLConnection) new URL(requestUrl).openConnection();
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setRequestMethod(METHOD_GET);
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                connection.addRequestProperty(entry.getKey(), entry.getValue());
            }
            connection.connect();
            responseCode = connection.getResponseCode();
            // For error statuses, getInputStream throws IOException, which reaches the catch
            // block, so the caller gets an exception instead of an HttpResponse.
            inputStream = connection.getInputStream();
            if (inputStream != null) {
                body = readStream(inputStream);
            }
        } catch (Throwable th) {
            // On any failure, the stream and connection are released and the original exception is
            // rethrown unchanged.
            if (inputStream != null) {
                inputStream.close();
            }
            if (connection != null) {
                connection.disconnect();
            }
            throw th;
        }
        if (inputStream != null) {
            inputStream.close();
        }
        // This is reached only after the try finished normally, so connection is not null here.
        connection.disconnect();
        return new HttpResponse(responseCode, body);
    }

    /**
     * A convenience overload that copies one map entry into the headers.
     */
    public HttpRequest addHeader(Map.Entry<String, String> entry) {
        return addHeader(entry.getKey(), entry.getValue());
    }

    public final String appendQuery(String url, Map<String, String> params) throws UnsupportedEncodingException {
        String query = buildQuery(params);
        // The separator depends on the URL. An empty query leaves the URL unchanged. With no "?",
        // a "?" is added. A trailing "&" needs nothing added. Otherwise "&" is added. For example,
        // "/p?x=1" with {y=2} gives "/p?x=1&y=2".
        return query.isEmpty() ? url : url.contains("?") ? url.endsWith("&") ? url + query : url + "&" + query : url + "?" + query;
    }
}
