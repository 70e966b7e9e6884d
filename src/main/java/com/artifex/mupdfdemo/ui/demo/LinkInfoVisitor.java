/*
 * Visitor base: subclasses handle internal, external and remote link info separately.
 */
package com.artifex.mupdfdemo.ui.demo;

public abstract class LinkInfoVisitor {
    public abstract void visitInternal(LinkInfoInternal li);

    public abstract void visitExternal(LinkInfoExternal li);

    public abstract void visitRemote(LinkInfoRemote li);
}
