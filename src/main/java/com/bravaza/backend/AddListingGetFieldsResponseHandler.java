/*
 * Turns the server's description of the add-listing form into an InputForm. It passes the form,
 * the add-listing session id and the reserved listing id to the subclass's three-argument
 * onSuccess. The category id given at construction is put into the form, because it is not read
 * from the reply.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.InputFormPicture;
import com.bravaza.fields.Field;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.http.Header;

public abstract class AddListingGetFieldsResponseHandler extends ApiResponseHandler {
    private String categoryId;

    public AddListingGetFieldsResponseHandler(Context context, String categoryId) {
        super(context, R.string.dialog_add_listing_fields);
        this.categoryId = categoryId;
    }

    public abstract void onSuccess(InputForm form, String addListingSessionId, Integer reservedListingId);

    @Override
    public void onSuccess(JsonNode result, Header[] headers) {
        try {
            HashMap<String, Field> fieldsMap = new HashMap<>();
            // Fields are keyed by id, so a later field with the same id replaces an earlier one,
            // and nodes of a type getFieldsFromJsonNode does not know are absent.
            for (Field f : getFieldsFromJsonNode(result.get("fields"))) {
                fieldsMap.put(f.id, f);
            }
            InputFormPicture[] inputFormPictures = AppSession.objectMapper.treeToValue(result.get("pictures"), InputFormPicture[].class);

            // Copied into an ArrayList because Arrays.asList gives a fixed-size list that cannot
            // be added to or removed from.
            ArrayList<InputFormPicture> pictures = new ArrayList<>(Arrays.asList(inputFormPictures));
            // pic_limit is read as text and then parsed, so it must arrive as a numeric string:
            // "10" gives 10, while a JSON number has no text value here.
            Integer pictureLimit = Integer.valueOf(result.get("pic_limit").textValue());
            String addListingSessionId = result.get("add_listing_session_id").textValue();
            // intValue() gives 0 for a node that is not numeric, so a reserved id sent as text
            // arrives as 0.
            Integer reservedListingId = result.get("reserved_listing_id").intValue();

            InputForm addForm = new InputForm(fieldsMap, this.categoryId, pictures, pictureLimit);
            this.onSuccess(addForm, addListingSessionId, reservedListingId);
        } catch (JsonProcessingException e) {
            this.onFailure(e.getMessage(), new Throwable());
        }
    }
}
