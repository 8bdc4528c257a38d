package jxbrowser.impl;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Class to store visited URLs.
 */
public final class BrowserHistory {
  /**
   * Internal holder class for singleton.
   */
  private static class InstanceHolder {
    /**
     * Created once, on the first getInstance call.
     */
    private static final BrowserHistory instance = new BrowserHistory();
  }

  /**
   * Keeps first-visit order; repeated URLs are ignored.
   */
  private Collection<String> history = new LinkedHashSet<>();

  private BrowserHistory() {
  }

  /**
   * Returns instance of history.
   * @return Instance of history.
   */
  public static BrowserHistory getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Returns collection of string with all visited URLs.
   * @return Collection of visited URLs.
   */
  public Collection<String> getAllHistory() {
    // Returns the live, modifiable set itself.
    return history;
  }

  /**
   * Adds URL to the history.
   * @param url URl to add.
   */
  public void addUrl(final String url) {
    history.add(url);
  }
}
