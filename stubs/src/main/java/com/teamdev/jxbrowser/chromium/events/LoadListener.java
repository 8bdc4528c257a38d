// Stands in for JxBrowser's LoadListener: hears each page that the browser has loaded.
package com.teamdev.jxbrowser.chromium.events;

public interface LoadListener {
    void onFinishLoadingFrame(FinishLoadingEvent event);
}
