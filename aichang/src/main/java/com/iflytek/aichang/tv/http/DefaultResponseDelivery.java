/*
 * Adapts a Volley response listener to a success/failure callback pair, choosing the branch from
 * the parsed entity's isSuccess flag.
 */
package com.iflytek.aichang.tv.http;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

public class DefaultResponseDelivery<T> implements Response.Listener<ResponseEntity<T>>{
    private ResponseListener<ResponseEntity<T>> mResponseListener;

    public interface ResponseListener<T> {
        public void onResponseSuccess(T response);
        public void onResponseFailed(T response);
    }

    public DefaultResponseDelivery(ResponseListener<ResponseEntity<T>> listener) {
        mResponseListener = listener;
    }

    @Override
    public void onResponse(ResponseEntity<T> response) {
        // A null entity counts as a failure, so onResponseFailed may receive null.
        if (response != null && response.isSuccess()) {
            mResponseListener.onResponseSuccess(response);
        } else {
            mResponseListener.onResponseFailed(response);
        }
    }
}
