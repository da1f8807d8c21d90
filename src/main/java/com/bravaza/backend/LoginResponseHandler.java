/*
 * Turns a sign-in reply into a User. The whole JSON object is converted to a HashMap of its
 * top-level properties and given to the User constructor, and the result goes to the abstract
 * onSuccess(User). A Jackson conversion error goes to the inherited onFailure with its message.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.User;

import java.util.HashMap;

import org.apache.http.Header;

public abstract class LoginResponseHandler extends ApiResponseHandler {

    public LoginResponseHandler(Context context) {
        super(context, R.string.dialog_signing_in);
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
