/*
 * Gathers what an input form needs: field sections built from a field map, the attached pictures
 * with their limit, and the category id. Sections are built by the configuration that AppSession
 * returns for that category id.
 */
package com.bravaza.data_classes;

import com.bravaza.backend.AppSession;
import com.bravaza.config.FieldsSection;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.HashMap;

public class InputForm {
	public ArrayList<FieldsSection> sections;
	public ArrayList<InputFormPicture> pictures;
	public Integer pictureLimit;
	public String categoryId;
	
	public InputForm(HashMap<String, Field> config, String categoryId, ArrayList<InputFormPicture> pictures, Integer pictureLimit) {
		sections =  AppSession.getConfig(categoryId).getInputFormSections(config);
		this.pictures = pictures;
		this.pictureLimit = pictureLimit;
		this.categoryId = categoryId;
	}
	
	public void updateSections(HashMap<String, Field> config) {
		// Uses the stored categoryId, so sections are rebuilt from the same category's
		// configuration that the constructor used.
		sections = AppSession.getConfig(categoryId).getInputFormSections(config);
	}
}
