/*
 * Maps the whole search reply onto a SearchResult with Jackson and passes it to the abstract
 * onSuccess(SearchResult). A mapping error goes to the inherited onFailure. Callers choose the
 * loading message resource id.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.SearchResult;

import org.apache.http.Header;

public abstract class SearchResponseHandler extends ApiResponseHandler {

    public SearchResponseHandler(Context context, int loadingMsgId) {
        super(context, loadingMsgId);
    }

    public abstract void onSuccess(SearchResult result);

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        try {
            onSuccess(AppSession.objectMapper.treeToValue(response, SearchResult.class));
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

}
