package jxbrowser.api;

/**
 * Interface that allows to accept URL during navigation.
 */
public interface NavigationUrlAcceptor {
  /**
   * Returns <code>true</code> if specified URL can be followed.
   * @param url URL to follow
   * @return <code>true</code> if URL can be followed.
   */
  boolean acceptURL(final String url);
}
