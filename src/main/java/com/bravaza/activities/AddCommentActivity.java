/*
 * Screen for posting a comment on the listing held in AppSession.currentListing, optionally as a
 * reply given by a parent sid. The user fills a title and a comment, add sends them through the
 * API client, and the response handler either closes the screen or shows the server's field
 * errors. It works with BackActivity's backPressed flag to pick the closing animation.
 */
package com.bravaza.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.AddCommentResponseHandler;
import com.bravaza.backend.AppSession;

import java.util.ArrayList;

public class AddCommentActivity extends BackActivity
{
	/**
	 * Read from the "parentSid" intent extra in onCreate, and 0 when the extra is absent; it is
	 * sent unchanged with the comment.
	 */
	private Integer parentSid = 0;
	
	@Override
	protected CharSequence getActivityTitle()
	{
		return getResources().getString(R.string.add_comment_title);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_comment_activity);
		
		parentSid = getIntent().getIntExtra("parentSid", 0);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// BackActivity sets backPressed on back or up, and onSuccess sets it before finishing, so
		// only those exits play the reverse slide and scale animation.
		if (AppSession.backPressed) overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
	}
	
	public void add(View view)
	{
		hideSoftKeyboard();
		String title = ((EditText) findViewById(R.id.title)).getText().toString();
		String comment = ((EditText) findViewById(R.id.comment)).getText().toString();
		// The listing sid comes from AppSession.currentListing, so that listing must be set before
		// this screen opens.
		AppSession.apiClient.addListingComment(AppSession.currentListing.getSid(), title, comment, parentSid, new AddCommentResponseHandler(this) {
			@Override
			public void onSuccess() {
				Toast.makeText(context, context.getResources().getString(R.string.toast_comment_added_successfully), Toast.LENGTH_SHORT).show();
				// Clearing the listing's cached comments drops a list that no longer includes the
				// new comment.
				AppSession.currentListing.comments = null;
				AppSession.backPressed = true;
				AddCommentActivity.this.finish();
			}
			
			@Override
			public void onFailure(ArrayList<String> fieldErrors) {
				// Each field error becomes one line of the dialog message, for example two errors
				// give two lines.
				new AlertDialog.Builder(context).setTitle(App.getStringResource(R.string.field_errors))
				.setMessage(TextUtils.join("\n", fieldErrors))
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			}
		});
	}
}
