// Stand-in for the Backendless client SDK: the callback every asynchronous call answers on the main thread.
package com.backendless.async.callback;

import com.backendless.exceptions.BackendlessFault;

public interface AsyncCallback<T> {
    void handleResponse(T response);

    void handleFault(BackendlessFault fault);
}
