/*
 * Interprets the reply to the contact form. A true message_sent flag calls onSuccess(). Otherwise
 * every non-null error text for a field is collected in field order and passed to
 * onFailure(ArrayList).
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public abstract class ContactUsResponseHandler extends ApiResponseHandler {
    public ContactUsResponseHandler(Context context) {
        super(context, R.string.dialog_sending);
    }

    @Override
    public void onSuccess(JsonNode result, Header[] headers) {
        try {
            if (result.get("message_sent").booleanValue()) {
                this.onSuccess();
            } else {
                // Each field arrives as a loose map, and an error value must be a string because
                // it is cast when collected.
                HashMap[] errors =  AppSession.objectMapper.treeToValue(result.get("fields"), HashMap[].class);

                ArrayList<String> errorMessages = new ArrayList<>();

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
