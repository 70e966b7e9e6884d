/*
 * Starts a new thread for every submitted task, with no pooling or queue.
 */
package com.artifex.mupdfdemo.ui.demo;

import java.util.concurrent.Executor;

class ThreadPerTaskExecutor implements Executor {
    public void execute(Runnable r) {
        (new Thread(r)).start();
    }
}
