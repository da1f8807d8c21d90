/*
 * Reads a picture's full and thumbnail URLs from the raw property map passed in, giving null for a
 * missing key.
 */
package com.bravaza.data_classes;

import java.util.HashMap;

public class ListingPicture {
	@SuppressWarnings("rawtypes")
	private HashMap properties;
	
	@SuppressWarnings("rawtypes")
	public ListingPicture(HashMap properties) {
		this.properties = properties;
	}
	
	@SuppressWarnings("rawtypes")
	public String getPictureUrl() {
		return (String) properties.get("picture_url");
	}
	
	@SuppressWarnings("rawtypes")
	public String getThumbnailUrl() {
		return (String) properties.get("thumbnail_url");
	}
}
