/*
 * One picture on an input form, read from JSON with snake_case URL keys and unknown keys ignored;
 * local starts as false.
 */
package com.bravaza.data_classes;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InputFormPicture {
	public String picturePath;
	public Integer sid;
	@JsonProperty("picture_url")
	public String pictureUrl;
	@JsonProperty("thumbnail_url")
	public String thumbnailUrl;
	public Boolean local = false;
}
