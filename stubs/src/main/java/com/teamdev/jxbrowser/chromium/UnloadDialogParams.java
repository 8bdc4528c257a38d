// Stands in for JxBrowser's UnloadDialogParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class UnloadDialogParams {
}
