/*
 * Collects the name, email and comments typed into the form and passes them to the API client with
 * a reply handler. On success that handler shows a short toast and closes the screen; on failure
 * it lists the field errors in a dialog, one per line, as ContactUsTest shows.
 */
package com.bravaza.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ContactUsResponseHandler;
import com.bravaza.exceptions.ContactUsException;

import java.util.ArrayList;

/**
 * Sends the user's name, email and comments to the site; field errors are shown in a dialog.
 */
public class ContactUsActivity extends BackActivity
{
	@Override
	protected CharSequence getActivityTitle()
	{
		return getResources().getString(R.string.contact_us_title);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us_activity);
	}

	/**
	 * Takes the clicked View so the layout's Send button can call it directly; the fields are read
	 * at the moment of the click.
	 */
	public void send(View view)
	{
		hideSoftKeyboard();
		String name = ((EditText) findViewById(R.id.name)).getText().toString();
		String email = ((EditText) findViewById(R.id.email)).getText().toString();
		String comments = ((EditText) findViewById(R.id.comments)).getText().toString();
		AppSession.apiClient.contactUs(name, email, comments, new ContactUsResponseHandler(this) {
			@Override
			public void onSuccess() {
				Toast.makeText(context, App.getStringResource(R.string.toast_message_sent), Toast.LENGTH_SHORT).show();
				// The screen closes only on success, so after a failure the typed text stays in
				// place to be corrected.
				ContactUsActivity.this.finish();
			}

			@Override
			public void onFailure(ArrayList<String> fieldErrors) {
				new AlertDialog.Builder(context).setTitle(App.getStringResource(R.string.field_errors))
						.setMessage(new ContactUsException(fieldErrors).getAllErrors())
						.setNeutralButton("OK", null).show();
			}
		});
	}
}
