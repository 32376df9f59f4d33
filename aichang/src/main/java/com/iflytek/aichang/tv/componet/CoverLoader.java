/*
 * Asks the server for page 1 of the user's covers, sorted by time, and on success replaces the
 * held list with the covers in the answer before telling the operation listener of a LOAD. A
 * failed answer goes to the error listener with the answer's message, and a network error goes
 * there with null. Callers read the list through getCount and getCover after the LOAD callback. A
 * failure leaves the earlier list as it was.
 */
package com.iflytek.aichang.tv.componet;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.CoverGetAllResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.GetCoversRequest;
import com.iflytek.aichang.tv.model.CoverEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The covers (saved songs) of one user, newest first, as "my works" lists them: request(ucid) loads them and the
 * listeners hear of each load.
 */
public class CoverLoader {
    /**
     * Only page 1 is requested, so a user with more than 100 covers gets just the first 100.
     */
    private static final int PAGE_SIZE = 100;

    private final List<CoverEntity> covers = new ArrayList<>();
    private OperationListener operationListener;
    private OperationErrorListener operationErrorListener;

    public CoverLoader(int type) {
    }

    public void setOperationListener(OperationListener listener, Object tag) {
        operationListener = listener;
    }

    public void setOperationErrorListener(OperationErrorListener listener) {
        operationErrorListener = listener;
    }

    public int getCount(Object filter) {
        return covers.size();
    }

    public CoverEntity getCover(int position) {
        return covers.get(position);
    }

    public void request(String ucid) {
        new GetCoversRequest(ucid, 1, PAGE_SIZE, GetCoversRequest.SORT_BY_TIME,
                new DefaultResponseDelivery<>(new DefaultResponseDelivery.ResponseListener<ResponseEntity<CoverGetAllResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<CoverGetAllResult> response) {
                        // The old list is cleared even when the answer holds no covers, so a
                        // missing Result or cover list leaves getCount at 0.
                        covers.clear();
                        if (response.Result != null && response.Result.coverEntities != null) {
                            covers.addAll(response.Result.coverEntities);
                        }
                        if (operationListener != null) operationListener.onOperation(OperationType.LOAD);
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<CoverGetAllResult> response) {
                        if (operationErrorListener != null) operationErrorListener.onOperationError(OperationType.LOAD, response.Message);
                    }
                }), new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network-level error has no server message, so the listener must handle
                        // a null message as well as the server's text.
                        if (operationErrorListener != null) operationErrorListener.onOperationError(OperationType.LOAD, null);
                    }
                }).postRequest();
    }
}
