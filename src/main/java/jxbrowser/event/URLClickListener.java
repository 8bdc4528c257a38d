package jxbrowser.event;

/**
 * Listener for events when user clicks on URL in the web browser.
 */
public abstract class URLClickListener {
  /**
   * Handles URL clicking.
   * @param url Clicked URL.
   * @return <code>true</code> if URL click is handled completely
   */
  public abstract boolean handleURL(final String url);
}
