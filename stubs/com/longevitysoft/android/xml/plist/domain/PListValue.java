/*
 * Stand-in for the longevitysoft plist domain: a string, integer, real or boolean value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PListValue<T> extends PListObject {

    private final T value;

    public PListValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
