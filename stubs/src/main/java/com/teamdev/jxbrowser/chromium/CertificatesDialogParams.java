// Stands in for JxBrowser's CertificatesDialogParams: the stand-in raises no such event.
package com.teamdev.jxbrowser.chromium;

public class CertificatesDialogParams {
}
