// Stand-in for the Backendless client SDK: a row of the users table, a map of property name to value.
package com.backendless;

import java.util.HashMap;
import java.util.Map;

public class BackendlessUser {
    private final Map<String, Object> properties = new HashMap<>();

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public Map<String, Object> getProperties() {
        return new HashMap<>(properties);
    }

    public String getObjectId() {
        return (String) properties.get("objectId");
    }

    public String getEmail() {
        return (String) properties.get("email");
    }
}
