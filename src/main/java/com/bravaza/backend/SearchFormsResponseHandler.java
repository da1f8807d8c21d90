/*
 * Builds the list of search forms from a reply that is a JSON array, with one SearchForm per
 * element. Each form carries a name, a numeric category sid, a category id and its field list. A
 * failure with null content also triggers the no-argument onFailure before the base handling runs.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.SearchForm;
import com.bravaza.fields.Field;

import java.util.ArrayList;

import org.apache.http.Header;

public abstract class SearchFormsResponseHandler extends ApiResponseHandler {

    public SearchFormsResponseHandler(Context context) {
        super(context, 0);
    }

    public abstract void onSuccess(ArrayList<SearchForm> searchForms);

    public abstract void onFailure();

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        try {
            ArrayList<SearchForm> searchForms = new ArrayList<>();
            for (JsonNode searchFormNode : response) {
                String name = searchFormNode.get("name").textValue();
                // category_sid is sent as a string and parsed, so "3" becomes 3.
                Integer categorySid = Integer.valueOf(searchFormNode.get("category_sid").textValue());
                String category = searchFormNode.get("category_id").textValue();
                ArrayList<Field> fields = getFieldsFromJsonNode(searchFormNode.get("fields"));
                searchForms.add(new SearchForm(name, categorySid, category, fields));
            }
            onSuccess(searchForms);
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

    @Override
    public void onFailure(String content, Throwable throwable) {
        // Null content fires the subclass hook first, and super.onFailure runs in both cases.
        if (content == null)
            onFailure();
        super.onFailure(content, throwable);
    }

}
