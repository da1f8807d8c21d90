/*
 * Handles a price field: for search it shows a two-thumb RangeSeekBar over the category's price
 * steps with a text summary, for input a numeric EditText, and for display a dollar-formatted
 * amount. The seek bar works in step indices, not amounts; the config's price array maps an index
 * to an amount. The listener and addFieldSearchCriterion both apply the same inward adjustment to
 * the indices before looking up amounts. addFieldSearchCriterion finds the wrapper by sid and the
 * bar inside it by id 0, so it relies on the view built by getSearchView.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.PropertiesObject;
import com.bravaza.utils.RangeSeekBar;

import java.text.DecimalFormat;
import java.util.HashMap;

public class MoneyField extends Field {
	
	public String value;
	
	public MoneyField() {}

	public MoneyField(String id) {
		this.id = id;
	}

	@Override
	public View getSearchView(Activity activity, ViewGroup parent) {
		LinearLayout fieldWrapper = (LinearLayout) activity
				.getLayoutInflater().inflate(R.layout.range_field, parent,
						false);
		fieldWrapper.setId(this.sid);
		final TextView fieldValue = (TextView) fieldWrapper
				.findViewById(R.id.field_value);

		// Price steps for the current search form's category; the bar spans indices 0 to length-1.
		final int[] values = AppSession.getConfig(
				AppSession.currentSearchForm.categoryId).getPriceFieldValues();
		RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(0,
				values.length - 1, activity);
		// Id 0 is only looked up inside this wrapper, by addFieldSearchCriterion.
		seekBar.setId(0);
		seekBar.setNotifyWhileDragging(true);
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer from, Integer to) {
				// A top thumb at index 0 or a bottom thumb at the last index is moved one step
				// inward, so the label never reads from an amount that lies outside the range.
				if (to.equals(bar.getAbsoluteMinValue())) {
					to++;
				}
				if (from.equals(bar.getAbsoluteMaxValue())) {
					from--;
				}
				String fromValue = getReadableValue(values[from]);
				String toValue = getReadableValue(values[to]);

				// A thumb at its end means that side is open: both open reads "any", only the top
				// bounded reads "below" the to amount, and only the bottom bounded reads "above"
				// the from amount.
				boolean minFilterUsed = !(from.equals(bar.getAbsoluteMinValue()));
				boolean maxFilterUsed = !(to.equals(bar.getAbsoluteMaxValue()));
				if (!minFilterUsed && !maxFilterUsed) {
					fieldValue.setText(App.getStringResource(R.string.search_form_any)+" "+caption);
				} else {
					if (!minFilterUsed) {
						fieldValue.setText(App.getStringResource(R.string.search_form_below) + " " + toValue);
					} else if (!maxFilterUsed) {
						fieldValue.setText(App.getStringResource(R.string.search_form_above) + " " + fromValue);
					} else {
						fieldValue.setText(fromValue + " - " + toValue);
					}
				}
			}
			
            // Shortens amounts: 1,500,000 becomes 1.5 with the million postfix, 250,000 becomes
            // 250 with the thousand postfix, and 95,000 stays 95000; "#.#" keeps at most one
            // decimal.
            private String getReadableValue(float value) {
            	String postfix = "";
        		if (value >= 1000000) {
        			value /= 1000000;
        			postfix = App.getStringResource(R.string.search_form_postfix_million);
        		} else if (value >= 100000) {
        			value /= 1000;
        			postfix = App.getStringResource(R.string.search_form_postfix_thousand);
        		}
        		return "$" +new DecimalFormat("#.#").format(value) + postfix;
        	}			
		});
		
		// The starting label matches both thumbs resting at their ends before any drag.
		fieldValue.setText(App.getStringResource(R.string.search_form_any)+" "+caption);

		fieldWrapper.addView(seekBar);
		return fieldWrapper;
	}

	@Override
	public View getInputView(Activity activity, ViewGroup parent) {
		EditText editText = (EditText) activity.getLayoutInflater().inflate(
				R.layout.string_field, parent, false);
		editText.setId(this.sid);
		editText.setHint(this.caption);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setText(value);
		
		if (error != null) {
			editText.setBackgroundResource(R.drawable.invalid_edit_text);
		} else if (required()) {
			editText.setBackgroundResource(R.drawable.required_edit_text);
		}
		return editText;
	}

	@Override
	public void addFieldSearchCriterion(Activity activity,
			HashMap<String, String> criteria) {
		LinearLayout fieldWrapper = (LinearLayout) activity
				.findViewById(this.sid);
		RangeSeekBar<Integer> seekBar;
		if (fieldWrapper != null) {
			seekBar = (RangeSeekBar<Integer>) fieldWrapper.findViewById(0);
			int[] values = AppSession.getConfig(
					AppSession.currentSearchForm.categoryId).getPriceFieldValues();
			Integer from = seekBar.getSelectedMinValue();
			Integer to = seekBar.getSelectedMaxValue();
			// Same inward step as the listener, so the amounts sent match the label shown.
			if (to.equals(seekBar.getAbsoluteMinValue())) {
				to++;
			}
			if (from.equals(seekBar.getAbsoluteMaxValue())) {
				from--;
			}
			// The tests use the unadjusted selection, so a thumb left at its end sends no bound.
			// With five steps and the bottom thumb at index 4, from becomes 3 and not_less gets
			// values[3].
			if (!seekBar.getSelectedMinValue().equals(
					seekBar.getAbsoluteMinValue())) {
					criteria.put(this.id + "[not_less]",
							String.valueOf(values[from]));
			}
			if (!seekBar.getSelectedMaxValue().equals(
					seekBar.getAbsoluteMaxValue())) {
				criteria.put(this.id + "[not_more]",
						String.valueOf(values[to]));
			}
		}
	}

	@Override
	public void addFieldInputData(Activity activity,
			HashMap<String, String> fields) {
		EditText editText = (EditText) activity.findViewById(this.sid);
		// Sends the raw text, empty if nothing was typed.
		fields.put(this.id, editText.getText().toString());
	}
	
	@Override
	public Boolean addDisplayView(Activity activity, ViewGroup parent,
			PropertiesObject object) {
		Boolean viewAdded = false;
		Float value = object.getFloatValue(id);
		if (value != null) {
			// "##.##" keeps up to two decimals without grouping, so 1234.5 shows as $1234.5.
			DecimalFormat formatter = new DecimalFormat("##.##");
			String fieldValue = "$"+formatter.format(value);
			viewAdded = addDisplayViewWithValues(activity, parent, object.getPropertyCaption(id), fieldValue);
		}
		return viewAdded;
	}

	@Override
	public Boolean addSearchResultView(Context context, ViewGroup parent,
			Listing listing, Boolean showCaption) {
		Boolean viewAdded = false;
		Float value = listing.getFloatValue(id);
		if (value != null) {
			DecimalFormat formatter = new DecimalFormat("##.##");
			String fieldValue = "$" + formatter.format(value);
			String caption = null;
			// The caption stays null when not requested and is passed on as null.
			if (showCaption) {
				caption = listing.getPropertyCaption(id);
			}
			viewAdded = addSearchResultViewWithValues(context, parent, caption,
					fieldValue);
		}
		return viewAdded;
	}

}
