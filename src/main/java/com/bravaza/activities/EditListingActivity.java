/*
 * Edits an existing listing whose sid arrives in the "listingSid" intent extra. The inherited form
 * passes entered values to saveInfo, which posts them for that sid; success marks the info saved,
 * drops the user's cached listings and calls deleteNextPicture, while failure shows the field
 * errors. proceed only shows a toast and closes, returning to the previous screen.
 */
package com.bravaza.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.EditListingResponseHandler;
import com.bravaza.fields.Field;

import java.util.HashMap;

/**
 * Activity for editing a listing
 */
public class EditListingActivity extends InputFormActivity
{
	@Override
	protected CharSequence getActivityTitle()
	{
		return getResources().getString(R.string.edit_listing_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no extra the sid is 0, and that value is still sent to the server.
		listingSid = getIntent().getIntExtra("listingSid", 0);
	}
	
	@Override
	protected void saveInfo(HashMap<String, String> fields)
	{
		AppSession.apiClient.editListing(fields, listingSid, new EditListingResponseHandler(this) {
			@Override
			public void onSuccess()
			{
				EditListingActivity.this.infoSaved = true;
				AppSession.currentUser.listings = null;
				EditListingActivity.this.deleteNextPicture(EditListingActivity.this.listingSid);
			}
			
			@Override
			public void onFailure(HashMap<String, Field> fields)
			{
				EditListingActivity.this.showErrors(fields);
			}
		});
	}
	
	@Override
	protected void proceed()
	{
		Toast.makeText(this, App.getStringResource(R.string.toast_listing_saved_successfully), Toast.LENGTH_SHORT).show();
		finish();
	}
}
