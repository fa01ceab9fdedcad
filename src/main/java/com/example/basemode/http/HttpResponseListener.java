package com.example.basemode.http;

/**
 * Gets the answer of a request that RtRxOkHttp ran, on the main thread.
 */
public interface HttpResponseListener {
    void httpResponse(Object result, boolean isSuccess, int requestTag);
}
