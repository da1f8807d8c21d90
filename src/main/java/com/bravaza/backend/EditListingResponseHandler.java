/*
 * Interprets the reply to a listing save. When listing_edited is true the no-argument onSuccess is
 * called. Otherwise the returned field definitions, keyed by id, are passed to onFailure(HashMap).
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.fields.Field;

import java.util.HashMap;

import org.apache.http.Header;

public abstract class EditListingResponseHandler extends ApiResponseHandler {

    public EditListingResponseHandler(Context context) {
        super(context, R.string.dialog_saving_listing);
    }

    public abstract void onSuccess();

    public abstract void onFailure(HashMap<String, Field> fields);

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        try {
            // Jackson's booleanValue() is false for any node that is not a JSON boolean, so such a
            // value takes the failure branch.
            if (response.get("listing_edited").booleanValue())
                onSuccess();
            else {
                HashMap<String, Field> fields = new HashMap<>();
                for (Field field : getFieldsFromJsonNode(response.get("fields")))
                    fields.put(field.id, field);

                onFailure(fields);
            }
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

}
