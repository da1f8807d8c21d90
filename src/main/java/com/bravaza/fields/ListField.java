/*
 * Shows a field's fixed list of choices as a Spinner for searching or for entering a listing, and
 * reads the chosen item back into a request map. Both views come from getView, which puts a hint
 * item with id -1 at the front of listValues; the read methods treat that id as "nothing chosen".
 * The read methods find the Spinner again through activity.findViewById(sid), so they need a view
 * built by getSearchView or getInputView in the activity's layout.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.data_classes.ListValue;

import java.util.ArrayList;
import java.util.HashMap;

public class ListField extends Field {

	/**
	 * Filled from the "list_values" JSON key; getListValuesWithHint inserts its hint item into
	 * this same list.
	 */
	@JsonProperty("list_values")
	public ArrayList<ListValue> listValues;
	
	/**
	 * Id of the preselected item as decimal text; null or empty leaves the hint selected.
	 */
	public String value;

	public ListField() {}

	public ListField(String id) {
		this.id = id;
	}

	@Override
	public View getSearchView(Activity activity, ViewGroup parent) {
		return getView(false, App.getStringResource(R.string.search_form_any),
				activity, parent);
	}

	@Override
	public View getInputView(Activity activity, ViewGroup parent) {
		return getView(true, App.getStringResource(R.string.add_listing_select), activity, parent);
	}

	@Override
	public void addFieldSearchCriterion(Activity activity,
			HashMap<String, String> criteria) {
		Spinner spinner = (Spinner) activity.findViewById(this.sid);
		ListValue listValue = (ListValue) spinner.getSelectedItem();
		// The hint item (id -1) adds no criterion, so leaving it selected does not narrow the
		// search.
		if (listValue != null && listValue.id != -1) {
			criteria.put(this.id + "[equal]", listValue.id.toString());
		}
	}
	
	@Override
	public void addFieldInputData(Activity activity,
			HashMap<String, String> fields) {
		Spinner spinner = (Spinner) activity.findViewById(this.sid);
		ListValue listValue = (ListValue) spinner.getSelectedItem();
		// Input always sends the key; choosing the hint sends an empty string.
		fields.put(this.id, listValue.id == -1 ? "" : listValue.id.toString());
	}

	private View getView(Boolean isInput, String hintCaptionPrefix,
			Activity activity, ViewGroup parent) {
		Spinner spinner = (Spinner) activity.getLayoutInflater().inflate(
				R.layout.list_field, parent, false);
		spinner.setId(this.sid);
		ArrayAdapter<ListValue> spinnerArrayAdapter = new ArrayAdapter<ListValue>(
				activity, android.R.layout.simple_spinner_item,
				getListValuesWithHint(hintCaptionPrefix));
		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setPrompt(this.caption);
		
		// For example, value "12" selects the position of the item with id 12, or position 0 (the
		// hint) if no item matches.
		if (value != null && value.length() > 0) {
			spinner.setSelection(getSelectionPositionById(Integer.valueOf(value)));
		}
		if (isInput) {
			if (error != null) {
				spinner.setBackgroundResource(R.drawable.invalid_spinner);
			} else if (required()) {
				spinner.setBackgroundResource(R.drawable.required_spinner);
			}
		}
		return spinner;
	}

	private ArrayList<ListValue> getListValuesWithHint(String hintCaptionPrefix) {
		// Checking the first item keeps a later call, such as building the input view after the
		// search view, from adding a second hint.
		if (listValues.get(0).id != -1) {
			ListValue hintListItem = new ListValue();
			hintListItem.id = -1;
			hintListItem.caption = hintCaptionPrefix + " " + this.caption;
			listValues.add(0, hintListItem);
		}
		return listValues;
	}

	private int getSelectionPositionById(Integer id) {
		int i = 0;
		for (ListValue listValue : listValues) {
			if (listValue.id.equals(id)) {
				return i;
			}
			i++;
		}
		return 0;
	}
}
