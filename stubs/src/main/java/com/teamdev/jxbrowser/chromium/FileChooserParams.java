// Stands in for JxBrowser's FileChooserParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class FileChooserParams {
}
