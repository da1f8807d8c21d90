/*
 * Startup screen that prepares shared session state and then opens the main screen. It creates the
 * JSON mapper and API client, then, if no search forms are cached, chains three requests in order:
 * search forms, the user's profile, then featured listings. Only the search forms step can stop
 * startup; profile and featured listing failures still lead to start. When the forms are already
 * cached, the other two requests are skipped.
 */
package com.bravaza.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.ApiClient;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ProfileResponseHandler;
import com.bravaza.backend.SearchFormsResponseHandler;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.SearchForm;
import com.bravaza.data_classes.SearchResult;
import com.bravaza.data_classes.User;

import java.util.ArrayList;

public class AppLoadingActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_loading_activity);
		// Both are replaced on each creation of this screen, before any request uses them.
		AppSession.objectMapper = new ObjectMapper();
		AppSession.apiClient = new ApiClient(App.getContext());
		if (AppSession.searchForms == null)
		{
			AppSession.apiClient.searchForms(new SearchFormsResponseHandler(this) {
				@Override
				public void onSuccess(ArrayList<SearchForm> searchForms)
				{
					AppSession.searchForms = searchForms;
					AppLoadingActivity.this.getProfileAndProceed();
				}
				
				@Override
				public void onFailure()
				{
					// Without search forms the app closes here and never reaches the main screen.
					AppLoadingActivity.this.finish();
				}
			});
		}
		else
		{
			start();
		}
	}
	
	private void getProfileAndProceed()
	{
		AppSession.apiClient.profile(new ProfileResponseHandler(this) {
			@Override
			public void onSuccess(User user)
			{
				AppSession.currentUser = user;
				AppLoadingActivity.this.getFeaturedListingsAndProceed();
			}
			
			@Override
			public void onFailure(JsonNode errorNode)
			{
				// A failed profile call leaves AppSession.currentUser untouched and continues
				// anyway.
				AppLoadingActivity.this.getFeaturedListingsAndProceed();
			}
		});
	}
	
	private void getFeaturedListingsAndProceed()
	{
		AppSession.apiClient.featuredListings(new SearchResponseHandler(this, 0) {
			@Override
			public void onSuccess(SearchResult searchResult)
			{
				AppSession.featuredListings = searchResult.listings;
				AppLoadingActivity.this.start();
			}
			
			@Override
			public void onFailure(JsonNode errorNode)
			{
				AppLoadingActivity.this.start();
			}
		});
	}
	
	private void start()
	{
		Intent intent = new Intent(this, MainScreenActivity.class);
		startActivity(intent);
		// Finishing keeps the loading screen out of the back stack.
		finish();
	}
}
