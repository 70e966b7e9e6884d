/*
 * Stand-in for the longevitysoft plist domain: the base of every plist value.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
