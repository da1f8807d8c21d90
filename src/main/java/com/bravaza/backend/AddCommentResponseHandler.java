/*
 * Interprets the server's reply to adding a comment. A true comment_added flag calls the
 * no-argument onSuccess. Otherwise the error texts for each field are gathered and handed to
 * onFailure(ArrayList). Subclasses supply both callbacks, while the base class unwraps the reply
 * envelope and runs the progress dialog.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public abstract class AddCommentResponseHandler extends ApiResponseHandler {
    public AddCommentResponseHandler(Context context) {
        super(context, R.string.dialog_adding_comment);
    }

    @Override
    public void onSuccess(JsonNode result, Header[] headers) {
        try {
            // booleanValue() is false for a node that is not a boolean, so only a literal true
            // counts as success.
            if (result.get("comment_added").booleanValue()) {
                this.onSuccess();
            } else {
                // Each element of the fields list is mapped to a plain map, and this list is read
                // only when the flag is not true.
                HashMap[] errors =  AppSession.objectMapper.treeToValue(result.get("fields"), HashMap[].class);

                ArrayList<String> errorMessages = new ArrayList<>();

                // Entries with no error key, or a null one, are skipped; e.g. three fields of
                // which one carries an error give a one-item list.
                for (HashMap f : errors) {
                    if (f.get("error") != null) {
                        errorMessages.add((String) f.get("error"));
                    }
                }

                this.onFailure(errorMessages);
            }
        } catch (JsonProcessingException e) {
            this.onFailure(e.getMessage(), new Throwable());
        }
    }

    public abstract void onSuccess();
    public abstract void onFailure(ArrayList<String> messages);
}
