// Stands in for JxBrowser's HeadersReceivedParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class HeadersReceivedParams {
}
