/*
 * Stand-in for the longevitysoft plist domain: an array of values.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;

public class Array extends PListObject implements Iterable<PListObject> {

    private final ArrayList<PListObject> values = new ArrayList<PListObject>();

    public void add(PListObject value) {
        values.add(value);
    }

    @Override
    public java.util.Iterator<PListObject> iterator() {
        return values.iterator();
    }
}
