/*
 * Stand-in for MuPDF's file picker: only its support interface, which the page adapter passes on.
 */
package com.artifex.mupdfdemo.ui.demo;

public abstract class FilePicker {

    public interface FilePickerSupport {
    }
}
