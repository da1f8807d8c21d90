/*
 * Wraps a user's property map with name and profile picture accessors, plus fields for their
 * listings, saved listings, packages and categories that the constructor leaves unset.
 */
package com.bravaza.data_classes;

import java.util.ArrayList;
import java.util.HashMap;

public class User extends PropertiesObject {
	public ArrayList<Listing> listings;
	public ArrayList<Listing> savedListings;
	public HashMap[] listingPackages;
	public ListingCategory[] listingCategories;
	
	@SuppressWarnings("rawtypes")
	public User(HashMap properties) {
		super(properties);
	}
	
	public String getFullName() {
		// Joins first and last name with one space; a missing part is concatenated as the text
		// null.
		return getStringValue("FirstName") + " " + getStringValue("LastName");
	}
	
	public String getDealerName() {
		return getStringValue("DealershipName");
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String getProfilePictureUrl() {
		// The ProfilePicture value is itself a map whose file_url entry holds the URL.
		HashMap pictureInfo = ((HashMap) getPropertyValue("ProfilePicture"));
		return (pictureInfo != null) ? (String) pictureInfo.get("file_url") : null;
	}
}
