/*
 * Tree value read from JSON, unknown keys ignored; prints as its caption.
 */
package com.bravaza.data_classes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TreeValue {
	public Integer sid;
	public String caption;
	public Integer level;
	
	@Override
	public String toString() {
		return caption;
	}
}
