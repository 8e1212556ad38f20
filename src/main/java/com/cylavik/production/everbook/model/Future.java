package com.cylavik.production.everbook.model;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

/**
 * Holder the models' Future variants hand to Backendless. It keeps the answer or the fault. Those
 * variants throw on Android before creating one.
 */
public class Future<T> implements AsyncCallback<T> {
    private T response;
    private BackendlessFault fault;

    @Override
    public void handleResponse(T response) {
        this.response = response;
    }

    @Override
    public void handleFault(BackendlessFault fault) {
        this.fault = fault;
    }
}
