/*
 * Stand-in for MuPDF's link type, named by LinkInfoVisitor; this viewer reports no links.
 */
package com.artifex.mupdfdemo.ui.demo;

public class LinkInfoExternal {
}
