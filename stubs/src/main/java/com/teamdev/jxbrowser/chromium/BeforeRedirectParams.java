// Stands in for JxBrowser's BeforeRedirectParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class BeforeRedirectParams {
}
