/*
 * Stand-in for the longevitysoft plist domain: a dictionary. The typed getters return null when
 * the key is missing or holds another type.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {

    private final Map<String, PListObject> values = new HashMap<String, PListObject>();

    public void put(String key, PListObject value) {
        values.put(key, value);
    }

    public PListObject getPlistObject(String key) {
        return values.get(key);
    }

    public Array getArray(String key) {
        PListObject value = values.get(key);
        return value instanceof Array ? (Array) value : null;
    }

    public PListValue<String> getString(String key) {
        return typed(key, String.class);
    }

    public PListValue<Integer> getInteger(String key) {
        return typed(key, Integer.class);
    }

    @SuppressWarnings("unchecked")
    private <T> PListValue<T> typed(String key, Class<T> type) {
        PListObject value = values.get(key);
        return value instanceof PListValue && type.isInstance(((PListValue<?>) value).getValue())
                ? (PListValue<T>) value : null;
    }
}
