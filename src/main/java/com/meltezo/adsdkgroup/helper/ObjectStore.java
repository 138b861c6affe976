/*
 * In-memory key-value map of arbitrary objects shared across the process, such as the "dialogTime"
 * stamp and the "readTaskCall" callback. The single instance is created by the holder idiom on the
 * first getInstance call. The TreeMap keeps keys sorted and is not synchronized.
 */
package com.meltezo.adsdkgroup.helper;

import java.util.Map;
import java.util.TreeMap;

public class ObjectStore {

    private Map<String, Object> values;

    private ObjectStore() {
        values = new TreeMap<>();
    }

    /**
     * Returns false for a null or empty key or a missing entry. A stored value that is not a
     * Boolean throws ClassCastException, which is caught, leaving false.
     */
    public Boolean getBooleanValue(String key) {
        Boolean result = false;

        if (key == null || key.length() == 0) return false;

        try {
            if (values.containsKey(key)) {
                result = (Boolean) values.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void put(String key, Object value) {
        if (key != null || (key.length() > 0 && value != null))
            values.put(key, value);
    }

    public <V> V get(String key) {
        try {
            // Generic erasure means this cast never fails here; a wrong type fails at the caller's
            // assignment instead. A null key makes TreeMap throw, which is caught and yields null.
            return (V) values.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ObjectStore getInstance() {
        return Holder.instance;
    }

    private final static class Holder {
        private final static ObjectStore instance = new ObjectStore();
    }

}
