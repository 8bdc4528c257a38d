// Stands in for JxBrowser's LoadAdapter.
package com.teamdev.jxbrowser.chromium.events;

public class LoadAdapter implements LoadListener {
    public void onFinishLoadingFrame(FinishLoadingEvent event) {
    }
}
