/*
 * A location field entered as numeric text, with one EditText setup shared by the search and input
 * forms. The view's id is the field's sid, which the criterion and input methods use to find it
 * again in the activity. Search sends the text under id[geo][location] only when it is not empty,
 * while input always sends it under the plain id.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnevel.ilister.R;

import java.util.HashMap;

public class GeoField extends Field {
	public String value;
	
	public GeoField() {
		
	}
	
	public GeoField(String id) {
		this.id = id;
	}
	
	@Override
	public View getSearchView(Activity activity, ViewGroup parentView) {
		EditText textField = (EditText) activity.getLayoutInflater()
				.inflate(R.layout.string_field, parentView, false);
		
		textField.setId(sid);
		textField.setHint(caption);
		textField.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		return textField;
	}
	
	@Override
	public View getInputView(Activity activity, ViewGroup parentView) {
		EditText textField = (EditText) getSearchView(activity, parentView);
		
		textField.setText(value);
		// An error outline takes precedence over the required outline.
		if (error != null) {
			textField.setBackgroundResource(R.drawable.invalid_edit_text);
		} else if (required()) {
			textField.setBackgroundResource(R.drawable.required_edit_text);
		}
		
		return textField;
	}
	
	@Override
	public void addFieldSearchCriterion(Activity activity, HashMap<String, String> postData) {
		EditText textField = (EditText) activity.findViewById(sid);
		if (textField.getText() != null && textField.getText().length() > 0) {
			postData.put(id + "[geo][location]", textField.getText().toString());
		}
	}
	
	@Override
	public void addFieldInputData(Activity activity, HashMap<String, String> postData) {
		EditText textField = (EditText) activity.findViewById(sid);
		// Sends the text even when it is empty, e.g. the plain id mapped to an empty string.
		postData.put(id, textField.getText().toString());
	}
}
