/*
 * Plain holder of a category's identifiers, caption, type and required flag.
 */
package com.bravaza.data_classes;

public class Category {
	public String sid;
	public String id;
	public String caption;
	public String type;
	public String is_required;
	public String category_sid;
}
