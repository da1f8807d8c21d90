/*
 * Turns a profile reply into a User the same way sign-in does: the whole JSON object becomes a
 * HashMap passed to the User constructor. Jackson errors go to the inherited onFailure. The base
 * class gets 0 in place of a message resource id.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.User;

import java.util.HashMap;

import org.apache.http.Header;

public abstract class ProfileResponseHandler extends ApiResponseHandler {

    public ProfileResponseHandler(Context context) {
        super(context, 0);
    }

    public abstract void onSuccess(User user);

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        try {
            HashMap properties =
                    AppSession.objectMapper.treeToValue(response, HashMap.class);
            onSuccess(new User(properties));
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

}
