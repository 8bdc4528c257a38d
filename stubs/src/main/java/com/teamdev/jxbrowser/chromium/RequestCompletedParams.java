// Stands in for JxBrowser's RequestCompletedParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class RequestCompletedParams {
}
