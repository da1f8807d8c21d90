/*
 * Base for screens with an up arrow in the action bar. It sets the title, subtitle and an opening
 * animation on creation, and keeps AppSession.backPressed true only while the user is leaving by
 * back or up. onResume clears the flag, so subclasses can test it in onPause to choose a closing
 * animation.
 */
package com.bravaza.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.galnevel.ilister.R;
import com.bravaza.backend.AppSession;
import com.bravaza.utils.Utils;

/**
 * Use this as base for all activities that have a back arrow
 */
public abstract class BackActivity extends ActionBarActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getActivityTitle());
		getSupportActionBar().setSubtitle(getActivitySubtitle());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Resetting here means a flag left from leaving an earlier screen does not leak into this
		// one.
		AppSession.backPressed = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first event of a held back key sets the flag; repeats just pass through.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) AppSession.backPressed = true;
		return super.onKeyDown(keyCode, event);
	}
	
	protected CharSequence getActivityTitle()
	{
		return getTitle();
	}
	
	protected CharSequence getActivitySubtitle()
	{
		// A null subtitle leaves the action bar without one; subclasses override this to show one.
		return null;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				// The up arrow behaves like back: the flag is set before finish so onPause sees
				// it.
				AppSession.backPressed = true;
				finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	public void hideSoftKeyboard()
	{
		Utils.hideSoftKeyboard(this);
	}
}
