/*
 * Single-line text field: the search view is a word-capitalised EditText, and the input view
 * reuses it, then fills in value and marks error or required state. Both read methods find the
 * EditText again by sid.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galnevel.ilister.R;

import java.util.HashMap;

public class StringField extends Field {
	
	public String value;

	public StringField() {}

	public StringField(String id) {
		this.id = id;
	}
	
	public StringField(String id, Boolean autoLink) {
	    this(id);
	    this.autoLink = autoLink;
	}

	@Override
	public View getSearchView(Activity activity, ViewGroup parent) {
		EditText editText = (EditText) activity.getLayoutInflater().inflate(
				R.layout.string_field, parent, false);
		editText.setId(this.sid);
		editText.setHint(this.caption);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		return editText;
	}

	@Override
	public View getInputView(Activity activity, ViewGroup parent) {
		// Building on getSearchView keeps the id, hint and input type the same in both modes.
		EditText editText = (EditText) getSearchView(activity, parent);
		editText.setText(value);
		
		if (error != null) {
			// An error takes precedence over the required marking; only one background is set.
			editText.setBackgroundResource(R.drawable.invalid_edit_text);
		} else if (required()) {
			editText.setBackgroundResource(R.drawable.required_edit_text);
		}
		return editText;
	}

	@Override
	public void addFieldSearchCriterion(Activity activity,
			HashMap<String, String> criteria) {
		EditText editText = (EditText) activity.findViewById(this.sid);
		// Empty text adds no criterion; otherwise the whole text is sent under [equal].
		if (editText.getText() != null && editText.getText().length() > 0) {
			criteria.put(this.id + "[equal]", editText.getText().toString());
		}
	}
	
	@Override
	public void addFieldInputData(Activity activity,
			HashMap<String, String> fields) {
		EditText editText = (EditText) activity.findViewById(this.sid);
		// Input always sends the key, with an empty string when nothing was typed.
		fields.put(this.id, editText.getText().toString());
	}
}
