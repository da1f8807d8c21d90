/*
 * Holds a search's criteria, category, result, current page and sort state.
 */
package com.bravaza.data_classes;

import java.util.HashMap;

public class Search {
	public HashMap<String, String> criteria;
	public Integer category;
	public SearchResult result;
	public Integer page;
	public String sortingField;
	public String sortingOrder;
	
	public void setOrToggleSortingField(String sortingField) {
		// Choosing the current field again flips ASC and DESC; a new field starts at DESC, and
		// either way paging restarts at 1.
		if (sortingField.equals(this.sortingField)) {
			this.sortingOrder = (this.sortingOrder.equals("ASC")) ? "DESC" : "ASC";
		} else {
			this.sortingField = sortingField;
			this.sortingOrder = "DESC";
		}
		
		page = 1;
	}
}
