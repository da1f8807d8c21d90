/*
 * Shows a hierarchical choice as a column of Spinners, one per entry in levelsCaptions, where
 * picking an item at one level refills the next with that item's children from treeValues. Inside
 * the wrapper, which has id sid, each spinner's id equals its level, so the listener and both read
 * methods find a level by id. Level 0 lists the children of parent sid 0; lower levels start with
 * only a hint item of sid -1 until a choice above fills them. For input, values holds the chosen
 * sid per level and is used to restore selections as each level fills.
 */
package com.bravaza.fields;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.data_classes.TreeValue;

import java.util.ArrayList;
import java.util.HashMap;

public class TreeField extends Field {
	
	@JsonProperty("levels_captions")
	public String[] levelsCaptions;
	
	/**
	 * JSON "value": chosen sids ordered by level; setValues turns null into an empty list so the
	 * size checks in getView hold.
	 */
	@JsonProperty("value")
	public ArrayList<Integer> values;

	@JsonProperty("tree_values")
	public HashMap<Integer, ArrayList<TreeValue>> treeValues;

	public TreeField() {}
	
	public TreeField(String id) {
		this.id = id;
	}
	
	public void setValues(ArrayList<Integer> array) {
		if (array == null) {
			array = new ArrayList<Integer>();
		}
		this.values = array;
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
		LinearLayout treeWrapper = (LinearLayout) activity
				.findViewById(this.sid);
		// Walks from the deepest level up and sends only the deepest real choice. With three
		// levels, the hint at level 2 and sid 17 at level 1, it sends id[tree][1]=17 and stops.
		Integer level = levelsCaptions.length - 1;
		for (String caption : levelsCaptions) {
			Spinner spinner = (Spinner) treeWrapper.findViewById(level);
			TreeValue treeValue = (TreeValue) spinner.getSelectedItem();
			if (treeValue != null && treeValue.sid != -1) {
				criteria.put(this.id + "[tree][" + level + "]", treeValue.sid.toString());
				break;
			}
			level--;
		}
	}
	
	@Override
	public void addFieldInputData(Activity activity,
			HashMap<String, String> fields) {
		LinearLayout treeWrapper = (LinearLayout) activity
				.findViewById(this.sid);
		Integer level = 0;
		for (String caption : levelsCaptions) {
			Spinner spinner = (Spinner) treeWrapper.findViewById(level);
			TreeValue treeValue = (TreeValue) spinner.getSelectedItem();
			// Input sends every level, as id[0], id[1] and so on, with "" for a hint.
			fields.put(this.id + "[" + level + "]", treeValue.sid == -1 ? "" : treeValue.sid.toString());
			level++;
		}
	}
	
	private View getView(Boolean isInput, String hintCaptionPrefix, final Activity activity,
			ViewGroup parent) {
		final LinearLayout treeWrapper = new LinearLayout(activity);
		treeWrapper.setOrientation(LinearLayout.VERTICAL);
		treeWrapper.setId(this.sid);
		int level = 0;
		for (final String caption : levelsCaptions) {
			Spinner spinner = (Spinner) activity.getLayoutInflater().inflate(
					R.layout.list_field, parent, false);
			// Ids start at 0 and are looked up inside this field's wrapper, so other views that use
			// small integer ids do not clash with them.
			spinner.setId(level);

			// -1 makes every level except the first start hint-only.
			Integer parentSid = level == 0 ? 0 : -1;
			ArrayAdapter<TreeValue> spinnerArrayAdapter = new ArrayAdapter<TreeValue>(
					activity, android.R.layout.simple_spinner_item,
					getTreeValuesWithHint(hintCaptionPrefix, parentSid, level));
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(spinnerArrayAdapter);
			spinner.setPrompt(caption);
			if (isInput) {
				// Only level 0 is restored here; deeper levels are restored by the listener once
				// the level above fills them.
				if (level == 0 && values.size() > 0) {
					spinner.setSelection(getSelectionPositionBySid(0,
							values.get(0)));
				}
				if (error != null) {
					spinner.setBackgroundResource(R.drawable.invalid_spinner);
				} else if (required()) {
					spinner.setBackgroundResource(R.drawable.required_spinner);
				}
			}
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// The next level is the spinner whose id is one higher; on the last level none
					// is found and nothing changes.
					Spinner nextLevelSpinner = (Spinner) treeWrapper
							.findViewById(parent.getId() + 1);
					if (nextLevelSpinner != null) {
						TreeValue selectedTreeValue = (TreeValue) parent
								.getItemAtPosition(position);
						if (selectedTreeValue != null) {
							// Choosing the hint passes sid -1, so the next level gets a hint-only
							// list. The hint's level is one past its own spinner's, so that list
							// carries the next level's caption.
							ArrayAdapter<TreeValue> spinnerArrayAdapter = new ArrayAdapter<TreeValue>(
									activity,
									android.R.layout.simple_spinner_item,
									getTreeValuesWithHint(hintCaptionPrefix,
											selectedTreeValue.sid,
											selectedTreeValue.level));
							spinnerArrayAdapter
									.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							// Android then reports the next spinner's new selection to its own
							// listener, so the refill carries down level by level.
							nextLevelSpinner.setAdapter(spinnerArrayAdapter);
							// The chosen item's level is the index into values; a selection is
							// restored only when a sid is stored for that depth and a real item
							// was chosen.
							if (isInput
									&& values.size() > selectedTreeValue.level
									&& selectedTreeValue.sid != -1) {
								nextLevelSpinner.setSelection(getSelectionPositionBySid(
										selectedTreeValue.sid,
										values.get(selectedTreeValue.level)));
							}
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			treeWrapper.addView(spinner);
			level++;
		}
		return treeWrapper;
	}

	/**
	 * A parent sid of -1, or a parent with no children in treeValues, gives a hint-only list.
	 * Otherwise the hint is added in place at the front of the stored list once.
	 */
	private ArrayList<TreeValue> getTreeValuesWithHint(String hintCaptionPrefix,
			Integer parentSid, Integer level) {
		TreeValue hintTreeValue = new TreeValue();
		hintTreeValue.sid = -1;
		hintTreeValue.caption = hintCaptionPrefix + " " + levelsCaptions[level].trim();
		hintTreeValue.level = level + 1;
		if (parentSid != -1 && treeValues.get(parentSid) != null && !treeValues.get(parentSid).isEmpty()) {
			if (treeValues.get(parentSid).get(0).sid != -1) {
				treeValues.get(parentSid).add(0, hintTreeValue);
			}
			return treeValues.get(parentSid);
		} else {
			ArrayList<TreeValue> arrayList = new ArrayList<TreeValue>();
			arrayList.add(hintTreeValue);
			return arrayList;
		}
	}

	private int getSelectionPositionBySid(Integer parentSid, Integer sid) {
		int i = 0;
		// Returns 0, the hint position, when no item matches.
		for (TreeValue treeValue : treeValues.get(parentSid)) {
			if (treeValue.sid.equals(sid)) {
				return i;
			}
			i++;
		}
		return 0;
	}
	
}
