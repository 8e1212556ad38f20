// Stand-in for the Backendless client SDK: what a blocking call throws when the service answers a fault.
package com.backendless.exceptions;

public class BackendlessException extends RuntimeException {
    private final BackendlessFault fault;

    public BackendlessException(BackendlessFault fault) {
        super(fault.getMessage());
        this.fault = fault;
    }

    public BackendlessFault getFault() {
        return fault;
    }
}
