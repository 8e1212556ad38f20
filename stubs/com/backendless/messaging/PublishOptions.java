// Stand-in for the Backendless client SDK: the headers of a published message (a push carries them as extras).
package com.backendless.messaging;

import java.util.HashMap;
import java.util.Map;

public class PublishOptions {
    private Map<String, String> headers = new HashMap<>();

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
