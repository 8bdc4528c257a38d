// Stands in for JxBrowser's LoadHandler: asked before each loadURL.
package com.teamdev.jxbrowser.chromium;

public interface LoadHandler {
    /**
     * Returns true to cancel the load.
     */
    boolean onLoad(LoadParams params);
}
