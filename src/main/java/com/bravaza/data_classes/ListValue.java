/*
 * Id and caption pair that prints as its caption.
 */
package com.bravaza.data_classes;

public class ListValue {
	public Integer id;
	public String caption;
	
	@Override
	public String toString() {
		return caption;
	}
}
