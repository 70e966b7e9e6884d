/*
 * Five plain constants: NONE, TEXT, LISTBOX, COMBOBOX and SIGNATURE.
 */
package com.artifex.mupdfdemo.ui.demo;

public enum WidgetType {
    NONE,
    TEXT,
    LISTBOX,
    COMBOBOX,
    SIGNATURE
}
