/*
 * Handles the reply to one picture upload. If picture_uploaded is true, onSuccess() is called.
 * Otherwise the reply's error node is passed to the inherited onFailure overload.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;

import org.apache.http.Header;

public abstract class UploadListingPictureResponseHandler extends ApiResponseHandler {

    public UploadListingPictureResponseHandler(Context context, Integer left) {
        // The message appends the remaining count, so left = 3 gives the resource text followed by
        // " (3 left)".
        super(context, context.getResources().getString(R.string.dialog_uploading_picture) +
                " (" + left + " left)");
    }

    public abstract void onSuccess();

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        if (response.get("picture_uploaded").booleanValue())
            onSuccess();
        else
            onFailure(response.get("error"));
    }

}
