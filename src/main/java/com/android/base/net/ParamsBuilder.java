package com.android.base.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameter map of a request (@FieldMap or @QueryMap).
 */
public class ParamsBuilder {
    private final Map<String, Object> params = new HashMap<>();

    public static ParamsBuilder create() {
        return new ParamsBuilder();
    }

    public ParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map<String, Object> build() {
        return params;
    }
}
