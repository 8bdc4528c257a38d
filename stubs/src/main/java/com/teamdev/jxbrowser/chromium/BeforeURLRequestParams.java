// Stands in for JxBrowser's BeforeURLRequestParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class BeforeURLRequestParams {
}
