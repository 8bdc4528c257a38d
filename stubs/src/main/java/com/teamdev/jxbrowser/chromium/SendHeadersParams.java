// Stands in for JxBrowser's SendHeadersParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class SendHeadersParams {
}
