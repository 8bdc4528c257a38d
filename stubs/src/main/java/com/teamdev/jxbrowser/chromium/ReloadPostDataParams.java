// Stands in for JxBrowser's ReloadPostDataParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class ReloadPostDataParams {
}
