package jxbrowser.event;

import java.awt.AWTEvent;

public interface AwtEventHandler {
  /**
   * This method should cancel the specified event if necessary.
   * @param e Event to process.
   */
  void onDispatchEvent(final AWTEvent e);
}
