/*
 * Converts the reply for a listing's position into a LatLng for the abstract onSuccess(LatLng).
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.maps.model.LatLng;

import org.apache.http.Header;

public abstract class ListingLocationDataResponseHandler extends ApiResponseHandler {

    public ListingLocationDataResponseHandler(Context context) {
        super(context, 0);
    }

    public abstract void onSuccess(LatLng latLng);

    public abstract void onFailure();

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        // A JSON null reply goes to onFailure(). Otherwise latitude and longitude arrive as
        // strings and are parsed with Double.valueOf, so "40.75" becomes 40.75.
        if (response.isNull())
            onFailure();
        else
            onSuccess(new LatLng(Double.valueOf(response.get("latitude").textValue()),
                    Double.valueOf(response.get("longitude").textValue())));
    }

}
