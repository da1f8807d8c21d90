/*
 * Wraps a comment's property map and, when a user property is present, builds a User from its map.
 */
package com.bravaza.data_classes;

import java.util.HashMap;

public class ListingComment extends PropertiesObject {
	public User user;
	public int level;

	@SuppressWarnings("rawtypes")
	public ListingComment(HashMap properties) {
		super(properties);
		
		if (getPropertyValue("user") != null) {
			this.user = new User((HashMap) getPropertyValue("user"));
		}
	}
}
