/*
 * Search response read from JSON; setItems wraps each raw item map in a Listing, replacing any
 * earlier list.
 */
package com.bravaza.data_classes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult {
	@JsonProperty("total_found")
	public Integer totalFound;
	public String id;
	public ArrayList<Listing> listings;
	
	@SuppressWarnings("rawtypes")
	public void setItems(ArrayList<HashMap> items) {
		this.listings = new ArrayList<Listing>();
		for (HashMap item : items) {
			listings.add(new Listing(item));
		}
	}
	
	public Boolean allListingsLoaded() {
		// True only when the loaded count equals total_found, e.g. 20 listings against 35 found
		// gives false.
		return listings.size() == totalFound.intValue();
	}
}
