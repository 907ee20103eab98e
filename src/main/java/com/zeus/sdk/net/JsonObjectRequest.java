/*
 * Sends a JSON object body and parses the reply with fastjson into a JSONObject, for use with the
 * Volley queue that NetworkManager holds. Each instance has its own retry policy, and any failure
 * to decode or parse becomes a ParseError that is delivered to the error listener.
 */
package com.zeus.sdk.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
    // one policy for the request, so that its retries are counted
    private final RetryPolicy retryPolicy = new DefaultRetryPolicy(3500,
            1,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null object gives a request with no body, which is the usual form for GET.
        super(method, url, (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header, or with JsonRequest's
            // protocol charset (UTF-8) when the header names none.
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Also derives a cache entry from the response headers, so Volley caching follows the
            // server's cache directives.
            return Response.success(JSON.parseObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
