// Stands in for JxBrowser's ScriptContextEvent.
package com.teamdev.jxbrowser.chromium.events;

public class ScriptContextEvent {
}
