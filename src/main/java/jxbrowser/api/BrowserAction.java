package jxbrowser.api;

/**
 * The interface represents a browser action.
 */
public interface BrowserAction {

  /**
   * Executes browser action
   */
  void execute();
}
