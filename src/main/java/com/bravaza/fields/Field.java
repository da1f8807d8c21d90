package com.bravaza.fields;

import android.app.Activity;
import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.PropertiesObject;

import java.util.HashMap;
import java.util.Random;

/**
 * Base of all form fields; sid doubles as the Android view id used to find the widget again.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class Field {
	public String id;
	public Integer sid;
	public String caption;
	public String is_required;
	/**
	 * Subclasses set this to make displayed values clickable links.
	 */
	protected Boolean autoLink = false;
	
	/**
	 * When set, input views draw the error state and a hint.
	 */
	public String error;
	
	/**
	 * Set sid field. Generates random positive integer if parameter empty.
	 * @param sid - sid of the field to set.
	 */
	public void setSid(Integer sid) {
		// A missing sid gets a random id in 1000..1999 so the view can still be found; two such
		// fields can draw the same id.
		this.sid = (sid != null) ? sid : (new Random().nextInt(1000) + 1000);
	}
	
	/**
	 * Function, returning boolean flag parsed from string. 
	 * @return true, if field is required. Otherwise false.
	 */
	protected Boolean required() {
		// Requires is_required to be non-null; only "1" counts as required.
		return is_required.equals("1");
	}
	
	/**
	 * Get input view, wrapped in error label.
	 * @param activity - instance of Activity. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup.
	 * @return wrapped input view.
	 */
	public View getWrappedInputView(Activity activity, ViewGroup parentView) {
		View inputView;
		// Without an error the bare input view is returned; otherwise it sits inside a wrapper
		// with the hint.
		if (error == null) {
			inputView = getInputView(activity, parentView);
		} else {
			LinearLayout errorContainer = (LinearLayout) activity.getLayoutInflater()
  					.inflate(R.layout.input_field_wrapper, parentView, false);

  			inputView = errorContainer;
  			TextView hint = (TextView) errorContainer.findViewById(R.id.error_hint);
  			hint.setText(error);
  			
  			// Index 0 puts the input above the error hint inside the wrapper.
  			errorContainer.addView(getInputView(activity, errorContainer), 0);
		}
		
		return inputView;
	}
	
	/**
	 * Create and add view to provided parent, which displays this field on the listing info screen.
	 * 
	 * @param activity - instance of Activity. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup, which gets created display view added.
	 * @param properties - instance of PropertiesObject, containing info to display.
	 * @return True, if view has been created and added. False if no view added. 
	 */
	public Boolean addDisplayView(Activity activity, ViewGroup parentView, PropertiesObject properties) {
		String fieldCaption = properties.getPropertyCaption(id);
		// Needs a string value; non-string values fail the cast in getStringValue.
		String fieldValue = properties.getStringValue(id);
		
		return addDisplayViewWithValues(activity, parentView, fieldCaption, fieldValue);
	}
	
	/**
	 * Create and add view to provided parent, which displays this field on the search result screen.
	 * 
	 * @param context - instance of Context. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup, which gets created display view added.
	 * @param listing - instance of Listing, containing info to display.
	 * @param showCaption - if true, field caption will be included in result.
	 * @return True, if view has been created and added. False if no view added. 
	 */
	public Boolean addSearchResultView(Context context, ViewGroup parentView, Listing listing, Boolean showCaption) {
		Boolean viewAdded = false;
		// A missing value adds no view, and the caption is then never read.
		String fieldValue = listing.getStringValue(id);
		if (fieldValue != null) {
			// A null caption makes the row show the value alone.
			String caption = (showCaption) ? listing.getPropertyCaption(id) : null;
			viewAdded = addSearchResultViewWithValues(context, parentView, caption, fieldValue);
		}
		
		return viewAdded;
	}
	
	/**
	 * Create and add simple field view to the provided parent.
	 * 
	 * @param activity - instance of Activity. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup, which gets created display view added.
	 * @param caption - field caption. Used, when value parameter is valid and not empty string.
	 * @param value - field value.
	 * @return True, if view has been created and added. False if no view added. 
	 */
	protected Boolean addDisplayViewWithValues(Activity activity, ViewGroup parentView, String caption, String value) {
		Boolean viewAdded = false;
		
		// Null and empty values add nothing, so empty fields leave no blank rows.
		if (value != null && value.length() > 0) {
			View fieldView = activity.getLayoutInflater().inflate(R.layout.listing_info_listing_field, parentView, false);
			
			((TextView) fieldView.findViewById(R.id.field_caption)).setText(caption + ":");
			((TextView) fieldView.findViewById(R.id.field_value)).setText(value);
			// Linkify scans the value for URLs, emails, phone numbers and addresses.
			if (autoLink) {
				Linkify.addLinks(((TextView) fieldView.findViewById(R.id.field_value)), Linkify.ALL);
			}
			parentView.addView(fieldView);
			
			viewAdded = true;
		}
		
		return viewAdded;
	}
	
	/**
	 * Create and add search result field view to the provided parent.
	 * 
	 * @param context - instance of Context. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup, which gets created display view added.
	 * @param caption - field caption. If valid and not empty, result will look like: caption: value. If null - only value would be present.
	 * @param value - field value. If valid and non empty - field view will be added, otherwose won't.
	 * @return True, if view has been created and added. False if no view added. 
	 */
	protected Boolean addSearchResultViewWithValues(Context context, ViewGroup parentView, String caption, String value) {
		Boolean viewAdded = false;

		// The same empty-value rule as the listing info screen.
		if (value != null && value.length() > 0) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			TextView fieldView = (TextView) inflater.inflate(R.layout.search_result_item_row, parentView, false);
			// E.g. "Price: 500" with a caption, "500" without.
			if (caption != null) {
				fieldView.setText(caption + ": " + value);
			} else {
				fieldView.setText(value);
			}
			
			parentView.addView(fieldView);

			viewAdded = true;
		}
		
		return viewAdded;
	}

	/**
	 * Get view, which will be used on search form for this field.
	 * @param activity - instance of Activity. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup.
	 * @return search view.
	 */
	public abstract View getSearchView(Activity activity, ViewGroup parentView);
	/**
	 * Get view, which will be used on input form for this field.
	 * @param activity - instance of Activity. (Used as parent, when inflating view)
	 * @param parentView - instance of parent ViewGroup.
	 * @return input view.
	 */
	public abstract View getInputView(Activity activity, ViewGroup parentView);
	
	/**
	 * Function, which gets search data from the search form and appends corresponding criteria to result.
	 * @param activity - instance of Activity. (Used as parent, when finding views by ID's)
	 * @param result - HashMap, to which criteria should be added.
	 */
	public abstract void addFieldSearchCriterion(Activity activity, HashMap<String, String> result);
	/**
	 * Function, which gets input data from the input form and appends it to result.
	 * @param activity - instance of Activity. (Used as parent, when finding views by ID's)
	 * @param result - HashMap, to which field data should be added.
	 */
	public abstract void addFieldInputData(Activity activity, HashMap<String, String> result);
}
