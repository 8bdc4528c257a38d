// Stands in for JxBrowser's DialogHandler: answers the page's alert, confirm and prompt.
package com.teamdev.jxbrowser.chromium;

public interface DialogHandler {
    void onAlert(DialogParams params);

    /**
     * OK accepts; CANCEL or null dismisses.
     */
    CloseStatus onConfirmation(DialogParams params);

    /**
     * OK accepts with the params' prompt text; CANCEL or null dismisses.
     */
    CloseStatus onPrompt(PromptDialogParams params);
}
