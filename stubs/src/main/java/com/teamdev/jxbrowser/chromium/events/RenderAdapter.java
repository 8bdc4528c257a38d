// Stands in for JxBrowser's RenderAdapter.
package com.teamdev.jxbrowser.chromium.events;

public class RenderAdapter implements RenderListener {
    public void onRenderGone(RenderEvent event) {
    }
}
