/*
 * Multi-line text field built on StringField: search uses a single-line EditText and sends the
 * text under [includes_all], input uses a multi-line layout, and display renders the stored text
 * as HTML. addDisplayView adds a row only for non-empty text and returns whether it did.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.data_classes.PropertiesObject;
import com.bravaza.utils.StringUtils;

import java.util.HashMap;

public class TextField extends StringField {

	/**
	 * Decides whether the display row shows the caption or hides it.
	 */
	public Boolean showCaption;
	
	/**
	 * This field hides the one declared in StringField, so getInputView fills the box from this
	 * one.
	 */
	public String value;

	public TextField() {}

	
	public TextField(String id, Boolean showCaption) {
		this.id = id;
		this.showCaption = showCaption;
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
		EditText editText = (EditText) activity.getLayoutInflater().inflate(
				R.layout.text_field, parent, false);
		editText.setId(this.sid);
		editText.setHint(this.caption);
		// Sentence capitalisation and multi-line entry suit free text, unlike the word-capitalised
		// search box.
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setText(value);
		
		if (error != null) {
			editText.setBackgroundResource(R.drawable.invalid_edit_text);
		} else if (required()) {
			editText.setBackgroundResource(R.drawable.required_edit_text);
		}
		return editText;
	}
	
	@Override
	public Boolean addDisplayView(Activity activity, ViewGroup parent,
			PropertiesObject object) {
		Boolean viewAdded = false;
		String value = object.getStringValue(id);
		// Null or empty text adds no row and returns false.
		if (value != null && value.length() > 0) {
			// The value is parsed as HTML into styled text and trimmed before it is shown.
			LayoutInflater inflater = activity.getLayoutInflater();
			View listingField = inflater.inflate(R.layout.listing_info_text_field, 
					parent, false);
			if (showCaption) {
				((TextView)listingField.findViewById(R.id.field_caption)).setText(object.getPropertyCaption(id)+":");
			} else {
				// GONE rather than INVISIBLE, so the hidden caption takes no space.
				listingField.findViewById(R.id.field_caption).setVisibility(View.GONE);
			}
			((TextView)listingField.findViewById(R.id.field_value)).setText(StringUtils.trim(Html.fromHtml(value)));
			parent.addView(listingField);
			viewAdded = true;
		}
		return viewAdded;
	}
	
	@Override
	public void addFieldSearchCriterion(Activity activity,
			HashMap<String, String> criteria) {
		EditText editText = (EditText) activity.findViewById(this.sid);
		if (editText.getText() != null && editText.getText().length() > 0) {
			// Unlike StringField, which uses [equal], the typed text is sent under [includes_all].
			criteria.put(this.id + "[includes_all]", editText.getText().toString());
		}
	}

}
