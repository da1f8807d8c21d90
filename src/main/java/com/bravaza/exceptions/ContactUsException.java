/*
 * Checked exception holding a list of field error messages, which getAllErrors joins one per line;
 * its own message is empty.
 */
package com.bravaza.exceptions;

import android.text.TextUtils;

import java.util.ArrayList;

public class ContactUsException extends Exception {
	private ArrayList<String> fieldErrors;
	
	public ContactUsException(ArrayList<String> fieldErrors) {
		super("");
		this.fieldErrors = fieldErrors;
	}
	
	public String getAllErrors() {
		return TextUtils.join("\n", fieldErrors);
	}
}
