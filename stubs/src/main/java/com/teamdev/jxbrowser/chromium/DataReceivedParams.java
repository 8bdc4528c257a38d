// Stands in for JxBrowser's DataReceivedParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class DataReceivedParams {
}
