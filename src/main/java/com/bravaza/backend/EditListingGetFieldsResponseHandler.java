/*
 * Turns the server reply for the listing edit form into an InputForm and hands it to the abstract
 * onSuccess(InputForm). The field definitions are keyed by id, and the category, pictures and
 * picture limit come from the same JSON object. A Jackson mapping error goes to the inherited
 * onFailure with the exception message.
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

public abstract class EditListingGetFieldsResponseHandler extends ApiResponseHandler {

    public EditListingGetFieldsResponseHandler(Context context) {
        super(context, R.string.dialog_add_listing_fields);
    }

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        try {
            HashMap<String, Field> fields = new HashMap<>();
            // Fields are keyed by their id, so if two fields share an id the later one replaces
            // the earlier.
            for (Field field : getFieldsFromJsonNode(response.get("fields")))
                fields.put(field.id, field);

            String category = response.get("category_id").textValue();
            InputFormPicture[] pictures = AppSession.objectMapper.treeToValue(response.get("pictures"), InputFormPicture[].class);
            // Arrays.asList returns a fixed-size view, so copying it into an ArrayList gives a
            // list that can grow or shrink.
            ArrayList<InputFormPicture> picturesList = new ArrayList<>(Arrays.asList(pictures));
            // pic_limit is read as a JSON string and parsed, so "8" gives 8. A failed parse is not
            // a JsonProcessingException, so the catch below does not handle it.
            Integer pictureLimit = Integer.valueOf(response.get("pic_limit").textValue());

            onSuccess(new InputForm(fields, category, picturesList, pictureLimit));
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

    public abstract void onSuccess(InputForm form);
}
