// Stands in for JxBrowser's ResponseStartedParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class ResponseStartedParams {
}
