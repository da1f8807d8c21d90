/*
 * A number field shown as a range slider on the search form and as a numeric EditText on the input
 * form. The slider spans minimum to maximum, which setMinimum and setMaximum default to 0 and 1000
 * when given null. Its layout carries the field's sid so addFieldSearchCriterion can find it, and
 * the slider is found inside that layout by view id 0. Moving a thumb off its end sends a not_less
 * or not_more bound; leaving both at the ends sends nothing.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.utils.RangeSeekBar;
import com.bravaza.utils.RangeSeekBar.OnRangeSeekBarChangeListener;

import java.util.HashMap;

public class IntegerField extends Field  {
	public String value;
	public Integer minimum;
	public Integer maximum;
	
	public IntegerField() {
		
	}
	
	public IntegerField(String id) {
		this.id = id;
	}
	
	public void setMinimum(Integer minimum) {
		this.minimum = (minimum != null) ? minimum : 0;
	}
	
	public void setMaximum(Integer maximum) {
		this.maximum = (maximum != null) ? maximum : 1000;
	}
	
	@Override
	public View getSearchView(Activity activity, ViewGroup parentView) {
		LinearLayout layout = (LinearLayout) activity.getLayoutInflater()
  				.inflate(R.layout.range_field, parentView, false);
		
		layout.setId(sid);
		
		final TextView fieldValue = ((TextView) layout.findViewById(R.id.field_value));

		// The slider's absolute range is taken from minimum and maximum as they stand at this
		// call.
		RangeSeekBar<Integer> rangeBar = new RangeSeekBar<Integer>(minimum, maximum, activity);
		// addFieldSearchCriterion looks the slider up by this id inside the layout that carries
		// sid.
		rangeBar.setId(0);
		rangeBar.setNotifyWhileDragging(true);
		rangeBar.setOnRangeSeekBarChangeListener(new OnRangeSeekBarChangeListener<Integer>() {
	        @Override
	        public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {	
	        	String smin = minValue.toString();
	        	String smax = maxValue.toString();
	        	
	        	String alternativeText;
        		// A thumb counts as filtering only when moved off its absolute end; e.g. range 0
        		// to 1000 with 0 and 250 selected shows the below text followed by 250.
        		Boolean minFilterUsed = !minValue.equals(bar.getAbsoluteMinValue()); 
				Boolean maxFilterUsed = !maxValue.equals(bar.getAbsoluteMaxValue());
				
	        	if (!minFilterUsed && !maxFilterUsed) {
	        		alternativeText = App.getStringResource(R.string.search_form_any);
	        		fieldValue.setText(alternativeText + " " + caption);
	        	} else if (!minFilterUsed) {
	        		alternativeText = App.getStringResource(R.string.search_form_below);
	        		fieldValue.setText(alternativeText + " " + smax);
	        	} else if (!maxFilterUsed) {
	        		alternativeText = App.getStringResource(R.string.search_form_above);
	        		fieldValue.setText(alternativeText + " " + smin);
	        	} else {
	        		fieldValue.setText(smin + " - " + smax);
	        	}
	        }
		});

		// The starting label matches the listener's no-filter text, since no change event has
		// fired yet.
		fieldValue.setText(App.getStringResource(R.string.search_form_any) + " " + caption);
		layout.addView(rangeBar);
		
		return layout;
	}
	
	@Override
	public View getInputView(Activity activity, ViewGroup parentView) {
		EditText textField = (EditText) activity.getLayoutInflater()
					.inflate(R.layout.string_field, parentView, false);
  		
  		textField.setId(sid);
  		textField.setHint(caption);
  		textField.setText(value);
  		textField.setInputType(InputType.TYPE_CLASS_NUMBER);
  		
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
		LinearLayout layout = (LinearLayout) activity.findViewById(sid);
		// If the layout is not found in the activity, no criteria are added.
		if (layout != null) {
			RangeSeekBar<Integer> rangeBar = (RangeSeekBar<Integer>) layout.findViewById(0);
			// E.g. absolute range 0 to 1000 with 100 to 1000 selected adds only id[not_less] =
			// 100.
			if (!rangeBar.getSelectedMinValue().equals(rangeBar.getAbsoluteMinValue())) {
				postData.put(id + "[not_less]", String.valueOf(rangeBar.getSelectedMinValue()));
			}
			if (!rangeBar.getSelectedMaxValue().equals(rangeBar.getAbsoluteMaxValue())) {
				postData.put(id + "[not_more]", String.valueOf(rangeBar.getSelectedMaxValue()));
			}
		}
	}
	
	@Override
	public void addFieldInputData(Activity activity, HashMap<String, String> postData) {
		EditText textField = (EditText) activity.findViewById(sid);
		// Sends the typed text even when it is empty.
		postData.put(id, textField.getText().toString());
	}
}
