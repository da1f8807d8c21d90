/*
 * Search-only checkbox that, when ticked, asks for listings where this field's value is more than
 * 0.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galnevel.ilister.R;

import java.util.HashMap;

public class PicturesField extends BooleanField {
	
	public String value;
	
	public PicturesField() {}

	public PicturesField(String id) {
		this.id = id;
	}

	@Override
	public View getSearchView(Activity activity, ViewGroup parent) {
		CheckBox checkBox = (CheckBox) activity.getLayoutInflater().inflate(
				R.layout.boolean_field, parent, false);
		checkBox.setId(this.sid);
		checkBox.setText("With Pictures");
		return checkBox;
	}

	@Override
	public void addFieldSearchCriterion(Activity activity,
			HashMap<String, String> criteria) {
		CheckBox checkBox = (CheckBox) activity.findViewById(this.sid);
		if (checkBox.isChecked()) {
			// An unticked box adds no criterion, so the search is not limited.
			criteria.put(id + "[more]", "0");
		}
	}

}
