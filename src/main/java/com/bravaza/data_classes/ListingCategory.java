/*
 * Category node read from JSON, whose "categories" array holds nested subcategories of the same
 * type.
 */
package com.bravaza.data_classes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ListingCategory {
	public String id;
	public String name;
	@JsonProperty("categories")
	public ListingCategory[] subcategories;
}
