// Stands in for JxBrowser's ColorChooserParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class ColorChooserParams {
}
