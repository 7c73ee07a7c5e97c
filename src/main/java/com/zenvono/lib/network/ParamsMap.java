/*
 * Builds one request's parameters on a HashMap copy of the common map, so put never changes the
 * shared map. create hands back that same mutable map, not another copy.
 */
package com.zenvono.lib.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameters: a copy of the common ones, plus those of one request.
 */
public class ParamsMap {
    private final Map<String, String> params;

    private ParamsMap(Map<String, String> common) {
        params = new HashMap<>(common);
    }

    public static ParamsMap builder(Map<String, String> common) {
        return new ParamsMap(common);
    }

    public ParamsMap put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> create() {
        return params;
    }
}
