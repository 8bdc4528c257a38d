// Stands in for JxBrowser's RenderListener: headless Chromium under chromedriver reports no renderer's end, so it is kept and never called.
package com.teamdev.jxbrowser.chromium.events;

public interface RenderListener {
    void onRenderGone(RenderEvent event);
}
