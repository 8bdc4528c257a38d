// Stands in for JxBrowser's PrintJob: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class PrintJob {
}
