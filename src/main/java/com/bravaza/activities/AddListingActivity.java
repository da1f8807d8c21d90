/*
 * Last step of creating a listing, fed by the package, category, listing sid and session id extras
 * that AddListingMetadataActivity puts on its intent. The inherited form hands the entered values
 * to saveInfo, which posts them with those ids. On success it marks the info saved, drops the
 * user's cached listings and goes on to deleteNextPicture. proceed then opens My Listings and
 * closes this screen.
 */
package com.bravaza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.AddListingResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.fields.Field;

import java.util.HashMap;

public class AddListingActivity extends InputFormActivity
{
	private Integer packageSid;
	private String categoryId;
	private String sessionId;
	
	@Override
	protected CharSequence getActivityTitle()
	{
		return getResources().getString(R.string.add_listing_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		packageSid = getIntent().getIntExtra("packageSid", 0);
		categoryId = getIntent().getStringExtra("categoryId");
		// listingSid is an inherited field, and it is also passed to deleteNextPicture after a
		// successful save.
		listingSid = getIntent().getIntExtra("listingSid", 0);
		sessionId = getIntent().getStringExtra("sessionId");
	}
	
	@Override
	protected void saveInfo(HashMap<String, String> fields)
	{
		AppSession.apiClient.addListing(fields, packageSid, categoryId, sessionId, new AddListingResponseHandler(this) {
			@Override
			public void onSuccess()
			{
				AddListingActivity.this.infoSaved = true;
				// The cached listing list no longer reflects the new listing, so it is nulled.
				AppSession.currentUser.listings = null;
				AddListingActivity.this.deleteNextPicture(AddListingActivity.this.listingSid);
			}
			
			@Override
			public void onFailure(HashMap<String, Field> fields)
			{
				AddListingActivity.this.showErrors(fields);
			}
		});
	}
	
	@Override
	protected void proceed()
	{
		// finish after starting My Listings removes this form from the back stack.
		Intent intent = new Intent(this, MyListingsActivity.class);
		startActivity(intent);
		Toast.makeText(this, App.getStringResource(R.string.toast_listing_saved_successfully), Toast.LENGTH_SHORT).show();
		finish();
	}
}
