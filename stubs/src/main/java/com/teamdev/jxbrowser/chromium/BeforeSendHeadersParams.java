// Stands in for JxBrowser's BeforeSendHeadersParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class BeforeSendHeadersParams {
}
