/*
 * Wraps one listing's property map with typed accessors for known keys, plus its user and
 * pictures. The constructor builds a User from the nested user map and, in order, a ListingPicture
 * from each map in the pictures collection; the first picture serves as the main one.
 */
package com.bravaza.data_classes;

import com.google.android.gms.maps.model.LatLng;
import com.galnevel.ilister.R;
import com.bravaza.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Listing extends PropertiesObject {
	public User user;
	public ArrayList<ListingPicture> pictures;
	public ArrayList<ListingComment> comments;
	public LatLng position;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Listing(HashMap properties) {
		super(properties);
		
		if (getPropertyValue("user") != null) {
			this.user = new User((HashMap) getPropertyValue("user"));
		}
		this.pictures = new ArrayList<ListingPicture>();
		// The pictures value is a map whose "collection" entry holds one map per picture.
		ArrayList list = (ArrayList) ((HashMap) getPropertyValue("pictures")).get("collection");
		Iterator<HashMap> iter = list.iterator();
		while (iter.hasNext()) {
			pictures.add(new ListingPicture(iter.next()));
		}
	}
	
	public Integer getSid() {
		return getIntegerValue("sid");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String getCategoryId() {
		return (String) ((HashMap) getPropertyValue("category")).get("id");
	}
	
	public String getCaption() {
		return getStringValue("listing_caption");
	}
	
	public Boolean isHighLighted() {
		return getBooleanValue("feature_highlighted");
	}
	
	public Boolean isSponsored() {
		return getBooleanValue("feature_sponsored");
	}
	
	public Boolean isSold() {
		return getBooleanValue("Sold");
	}
	
	public Boolean isActive() {
		return getBooleanValue("active");
	}
	
	public void setActive(Boolean active) {
		setPropertyValue("active", active.toString());
	}
	
	public String getMainPictureThumbnailUrl() {
		// Returns null when there are no pictures instead of reading index 0.
		return (pictures.size() > 0) ? pictures.get(0).getThumbnailUrl() : null;
	}
	
	public String getMainPictureUrl() {
		return (pictures.size() > 0) ? pictures.get(0).getPictureUrl() : null;
	}
	
	public String getUrl() {
		// For example, sid 42 gives the base URL followed by /listing/42/.
		return App.getStringResource(R.string.api_base_url) + "/listing/" + getSid() + "/";
	}
}
