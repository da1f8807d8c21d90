/*
 * Named search form for one category, kept by both sid and id, with the fields it shows.
 */
package com.bravaza.data_classes;

import com.bravaza.fields.Field;

import java.util.ArrayList;

public class SearchForm {
	public ArrayList<Field> fields;
	public String name;
	public Integer categorySid;
	public String categoryId;
	
	public SearchForm(String name, Integer categorySid, String categoryId, ArrayList<Field> fields) {
		this.name = name;
		this.categorySid = categorySid;
		this.categoryId = categoryId;
		this.fields = fields;
	}
}
