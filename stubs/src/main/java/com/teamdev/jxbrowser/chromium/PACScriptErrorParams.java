// Stands in for JxBrowser's PACScriptErrorParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class PACScriptErrorParams {
}
