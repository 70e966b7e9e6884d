/*
 * Three plain constants: Nothing, Widget and Annotation, with no data.
 */
package com.artifex.mupdfdemo.ui.common;

public enum Hit {
    Nothing,
    Widget,
    Annotation
}
