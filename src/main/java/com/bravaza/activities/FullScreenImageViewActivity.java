/*
 * Shows the current listing's pictures full screen in a swipeable pager, opening at the picture
 * index given by the "position" extra. The close button finishes the screen, and onPause always
 * plays the closing animation.
 */
package com.bravaza.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.galnevel.ilister.R;
import com.bravaza.adapters.FullScreenImageAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.ListingPicture;

import java.util.ArrayList;

public class FullScreenImageViewActivity extends BackActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.full_screen_image_view_activity);
		
		// The action bar that BackActivity configured is hidden, so the close button is the
		// on-screen way out.
		getSupportActionBar().hide();
		
		Button closeButton = (Button) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				FullScreenImageViewActivity.this.finish();
			}
		});
		
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to five pages loaded on each side of the visible one.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setPageMargin(10); // 10 pixels between pages
		viewPager.setPageMarginDrawable(android.R.color.black);
		
		int position = getIntent().getIntExtra("position", 0);
		
		ArrayList<String> fileUrls = new ArrayList<String>();
		// URLs are added in the pictures' order, so an index into the list matches the same
		// "position".
		for (ListingPicture listingPicture : AppSession.currentListing.pictures)
			fileUrls.add(listingPicture.getPictureUrl());
		FullScreenImageAdapter adapter = new FullScreenImageAdapter(FullScreenImageViewActivity.this, fileUrls);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Unlike BackActivity's subclasses that check backPressed, this plays the closing
		// animation on every pause.
		overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
}
