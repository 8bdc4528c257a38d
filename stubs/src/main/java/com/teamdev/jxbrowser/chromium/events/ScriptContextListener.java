// Stands in for JxBrowser's ScriptContextListener: hears each script context that Chromium makes for a page.
package com.teamdev.jxbrowser.chromium.events;

public interface ScriptContextListener {
    void onScriptContextCreated(ScriptContextEvent event);
}
