// Stands in for JxBrowser's RequestParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class RequestParams {
}
