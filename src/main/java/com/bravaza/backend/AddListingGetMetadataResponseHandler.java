/*
 * Loads the listing categories and packages that the add-listing flow chooses from, stores both on
 * the current user, then calls the no-argument onSuccess. AppSession.currentUser must already be
 * set when the reply arrives.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.ListingCategory;

import java.util.HashMap;

import org.apache.http.Header;

public abstract class AddListingGetMetadataResponseHandler extends ApiResponseHandler {
    public AddListingGetMetadataResponseHandler(Context context) {
        super(context, R.string.dialog_add_listing_metadata);
    }

    public abstract void onSuccess();

    @Override
    public void onSuccess(JsonNode result, Header[] headers) {
        try {
            AppSession.currentUser.listingCategories = AppSession.objectMapper.treeToValue(
                result.get("categories"),
                ListingCategory[].class
            );

            // If packages fail to map, categories have already been replaced and onSuccess is not
            // called; the error goes to the base string failure path.
            AppSession.currentUser.listingPackages = AppSession.objectMapper.treeToValue(
                result.get("packages"),
                HashMap[].class
            );

            this.onSuccess();
        } catch (JsonProcessingException e) {
            this.onFailure(e.getMessage(), new Throwable());
        }
    }
}
