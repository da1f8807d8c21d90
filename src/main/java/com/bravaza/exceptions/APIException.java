/*
 * Checked exception that carries only a message.
 */
package com.bravaza.exceptions;

public class APIException extends Exception {
	public APIException(String message) {
		super(message);
	}
}
