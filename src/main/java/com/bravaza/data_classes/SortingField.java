/*
 * Pairs a display caption with the field name used for sorting.
 */
package com.bravaza.data_classes;

public class SortingField {
	public String caption;
	public String field;
	
	public SortingField(String caption, String field) {
		this.caption = caption;
		this.field = field;
	}
}
