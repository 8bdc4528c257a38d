// Stands in for JxBrowser's BeforeSendProxyHeadersParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class BeforeSendProxyHeadersParams {
}
