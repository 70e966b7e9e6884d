/*
 * Package-private enum with two constants: PickPDF and PickKeyFile.
 */
package com.artifex.mupdfdemo.ui.demo;

enum Purpose {
    PickPDF,
    PickKeyFile
}
