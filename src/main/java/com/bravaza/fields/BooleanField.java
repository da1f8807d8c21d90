/*
 * A yes/no field shown as a checkbox on search and input forms and as a caption-only row on the
 * display screen. The checkbox takes the field's sid as its view id, so addFieldSearchCriterion
 * and addFieldInputData can find it in the activity later; that view must be on screen when they
 * run. Values travel as "1" and "0".
 */
package com.bravaza.fields;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.PropertiesObject;

import java.util.HashMap;

public class BooleanField extends Field {
	public String value;
	
	public BooleanField() {
	
	}
	
	public BooleanField(String id) {
		this.id = id;
	}

	@Override
	public View getSearchView(Activity activity, ViewGroup parentView) {
		CheckBox checkBox = (CheckBox) activity.getLayoutInflater()
				.inflate(R.layout.boolean_field, parentView, false);
		
		checkBox.setId(sid);
		checkBox.setText(caption);
		
		return checkBox;
	}
	
	@Override
	public View getInputView(Activity activity, ViewGroup parentView) {
		CheckBox checkBox = (CheckBox) getSearchView(activity, parentView);
		
		// Only the text "1" checks the box; null or any other value leaves it unchecked.
		if (value != null && value.equals("1")) {
			checkBox.setChecked(true);
		}
		
		return checkBox;
	}
	
	@Override
	public void addFieldSearchCriterion(Activity activity, HashMap<String, String> criteria) {
		CheckBox checkBox = (CheckBox) activity.findViewById(sid);
		
		if (checkBox.isChecked()) {
			// An unchecked box adds no criterion, so the search does not filter on this field;
			// e.g. id "x" checked yields x[equal] = 1.
			criteria.put(id + "[equal]", "1");
		}
	}
	
	@Override
	public void addFieldInputData(Activity activity, HashMap<String, String> inputData) {
		CheckBox checkBox = (CheckBox) activity.findViewById(sid);
		
		// Unlike search, input always sends a value, "1" or "0".
		if (checkBox.isChecked()) {
			inputData.put(id, "1");
		} else {
			inputData.put(id, "0");
		}
	}
	
	@Override
	public Boolean addDisplayView(Activity activity, ViewGroup parentView, PropertiesObject properties) {
		Boolean isFilled = false;
		
		// Shows just the caption, and only when the value parses as true; false or missing adds
		// nothing and returns false.
		if (properties.getBooleanValue(id) != null && properties.getBooleanValue(id)) {
			TextView fieldView = (TextView) activity.getLayoutInflater()
					.inflate(R.layout.listing_info_boolean_field, parentView, false);
			
			fieldView.setText(properties.getPropertyCaption(id));
			
			parentView.addView(fieldView);
			isFilled = true;
		}
		
		return isFilled;
	}
}
