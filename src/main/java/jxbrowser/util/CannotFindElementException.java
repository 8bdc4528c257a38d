/*
 * Plain checked exception carrying an optional message and cause; it adds nothing beyond
 * Exception.
 */
package jxbrowser.util;

public class CannotFindElementException extends Exception {
	public CannotFindElementException() {
	}
	
	public CannotFindElementException(String message) {
		super(message);
	}
	
	public CannotFindElementException(String message, Throwable cause) {
		super(message, cause);
	}
}
