// Stand-in for the xUtils download library's HttpHandler: the handle of a running request, which can cancel it.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
