// Stands in for JxBrowser's DefaultLoadHandler: lets every load through.
package com.teamdev.jxbrowser.chromium;

public class DefaultLoadHandler implements LoadHandler {
    public boolean onLoad(LoadParams params) {
        return false;
    }
}
