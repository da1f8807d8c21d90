/*
 * Reports the result of deleting one listing picture, and the dialog text shows how many deletions
 * remain; e.g. a counter of 3 appends " (3 left)".
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;

import org.apache.http.Header;

public abstract class DeleteListingPictureResponseHandler extends ApiResponseHandler {
    public DeleteListingPictureResponseHandler(Context context, Integer counter) {
        super(context, context.getResources().getString(R.string.dialog_deleting_picture) + " (" + counter + " left)");
    }

    @Override
    public void onSuccess(JsonNode result, Header[] headers) {
        if (result.get("picture_deleted").booleanValue()) {
            this.onSuccess();
        } else {
            // A false picture_deleted hands the error node to the base class, which shows it as a
            // toast.
            this.onFailure(result.get("error"));
        }
    }

    public abstract void onSuccess();
}
