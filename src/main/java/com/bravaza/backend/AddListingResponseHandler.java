/*
 * Handles the reply to saving a new listing. A true listing_added flag calls onSuccess().
 * Otherwise the returned field list, keyed by field id, goes to onFailure(HashMap) so the caller
 * can match it against its own form fields.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.fields.Field;

import java.util.HashMap;

import org.apache.http.Header;

public abstract class AddListingResponseHandler extends ApiResponseHandler {
    public AddListingResponseHandler(Context context) {
        super(context, R.string.dialog_saving_listing);
    }

    @Override
    public void onSuccess(JsonNode result, Header[] headers) {
        try {
            if (result.get("listing_added").booleanValue()) {
                this.onSuccess();
            } else {
                HashMap<String, Field> fields = new HashMap<>();

                // Uses the same getFieldsFromJsonNode as the form request, so the same field types
                // are recognised and unknown ones are dropped.
                for (Field f : getFieldsFromJsonNode(result.get("fields"))) {
                    fields.put(f.id, f);
                }

                this.onFailure(fields);
            }
        } catch (JsonProcessingException e) {
            this.onFailure(e.getMessage(), new Throwable());
        }
    }

    public abstract void onSuccess();
    public abstract void onFailure(HashMap<String, Field> fields);
}
