package com.bravaza.data_classes;

import java.util.HashMap;

/**
 * Each property id maps to its own map with "value" and "caption" entries; every accessor below
 * depends on that shape.
 */
public class PropertiesObject {
	@SuppressWarnings("rawtypes")
	public HashMap properties;
	
	/**
	 * Construct object from dictionary of properties.
	 * @param properties - properties map.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public PropertiesObject(HashMap properties) {
		this.properties = properties;
	}
	
	/**
	 * Get field caption from properties.
	 * @param id - field id.
	 * @return field caption.
	 */
	@SuppressWarnings("rawtypes")
	public String getPropertyCaption(String id) {
		// Null when the id is absent; a present entry that is not a map throws ClassCastException.
		return (properties.containsKey(id)) ? (String) ((HashMap) properties.get(id)).get("caption") : null;
	}
	
	/**
	 * Get boolean value from properties.
	 * @param id - field id.
	 * @return boolean value.
	 */
	public Boolean getBooleanValue(String id) {
		String value = getStringValue(id);
		// Any text other than "true", ignoring case, parses as false; only a missing value gives
		// null.
		return (value != null) ? Boolean.parseBoolean(value) : null;
	}
	
	/**
	 * Get integer value from properties.
	 * @param id - field id.
	 * @return integer value.
	 */
	public Integer getIntegerValue(String id) {
		String value = getStringValue(id);
		// Non-numeric text throws NumberFormatException rather than returning null.
		return (value != null) ? Integer.parseInt(value) : null;
	}
	
	/**
	 * Get float value from properties.
	 * @param id - field id.
	 * @return float value.
	 */
	public Float getFloatValue(String id) {
		String value = getStringValue(id);
		return (value != null) ? Float.parseFloat(value) : null;
	}
	
	/**
	 * Get string value from properties.
	 * @param id - field id.
	 * @return string value.
	 */
	public String getStringValue(String id) {
		// The value must be a String, or the cast throws; nested maps need getPropertyValue.
		return (String) getPropertyValue(id);
	}
	
	/**
	 * Get property value.
	 * @param id - property id.
	 * @return value.
	 */
	@SuppressWarnings("rawtypes")
	protected Object getPropertyValue(String id) {
		// Returns the raw "value" entry, which may be a string, a map or a list.
		return (properties.containsKey(id)) ? ((HashMap) properties.get(id)).get("value") : null;
	}
	
	/**
	 * Set property value, if the property exists.
	 * @param id - property id.
	 * @param value - new value.
	 * @return always null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Object setPropertyValue(String id, String value) {
		// Absent ids are ignored, so this never adds a new property.
		if (properties.containsKey(id)) {
			((HashMap) properties.get(id)).put("value", value);
		}
		
		return null;
	}
}
