/*
 * Base for every API reply handler: it shows a progress dialog while a request runs, unwraps the
 * server's JSON envelope and dispatches to subclass callbacks. A body with status success sends
 * its result node to the abstract onSuccess(JsonNode, Header[]). Status error sends the error node
 * to onFailure(JsonNode), which toasts it. Parse errors and transport failures end in the generic
 * service-error toast. Subclasses use getFieldsFromJsonNode to turn a field list into typed Field
 * objects.
 */
package com.bravaza.backend;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.TextHttpResponseHandler;
import com.galnevel.ilister.R;
import com.bravaza.fields.BooleanField;
import com.bravaza.fields.Field;
import com.bravaza.fields.GeoField;
import com.bravaza.fields.IntegerField;
import com.bravaza.fields.ListField;
import com.bravaza.fields.MoneyField;
import com.bravaza.fields.PicturesField;
import com.bravaza.fields.StringField;
import com.bravaza.fields.TextField;
import com.bravaza.fields.TreeField;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

public abstract class ApiResponseHandler extends TextHttpResponseHandler {
    private ProgressDialog dialog;
    private String loadingMessage;
    protected Context context;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so handlers must be
     * created on a thread that has one, normally the UI thread, where the dialog and toasts then
     * run.
     */
    private Handler deliveryHandler = new Handler();

    public abstract void onSuccess(JsonNode result, Header[] headers);

    public ApiResponseHandler(Context context, int loadingMessageId) {
        this.context = context;

        // An id of 0 means no loading message, and onStart then shows no dialog.
        if (loadingMessageId == 0) {
            this.loadingMessage = null;
        } else {
            this.loadingMessage = context.getResources().getString(loadingMessageId);
        }

        this.dialog = new ProgressDialog(context);
        // Not cancelable, so the user cannot close it with the back key; only onFinish removes it.
        this.dialog.setCancelable(false);
    }

    public ApiResponseHandler(Context context, String loadingMessage) {
        this.context = context;
        this.loadingMessage = loadingMessage;

        this.dialog = new ProgressDialog(context);
        this.dialog.setCancelable(false);
    }

    /**
     * The library's own handler reaches this one only through a weak reference, so a reply could
     * be lost to garbage collection before it is handled: the posted task holds it instead.
     */
    @Override
    protected void sendMessage(final Message message) {
        deliveryHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMessage(message);
            }
        });
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        try {
            // The body is expected as an object with a status and either a result or an error
            // node; only the result node reaches subclasses.
            JsonNode response = AppSession.objectMapper.readValue(responseString, JsonNode.class);

            if (response.get("status").textValue().equals("success")) {
                this.onSuccess(response.get("result"), headers);
            } else if (response.get("status").textValue().equals("error")) {
                this.onFailure(response.get("error"));
            } else {
                // Any other status value, e.g. "pending", goes through the string failure path
                // below.
                this.onFailure("Unknown status", new Throwable());
            }
        } catch (IOException e) {
            // The exception text is passed on as if it were a reply body, so it ends in the
            // service-error toast unless that text happens to parse as an error envelope.
            this.onFailure(e.getMessage(), new Throwable());
        }
    }

    @Override
    public void onFailure(String responseString, Throwable throwable) {
        // A body that parses with status error shows the server's message; one that does not parse
        // is logged and the generic toast is shown; with no body only the toast is shown.
        if (responseString != null) {
            try {
                JsonNode response = AppSession.objectMapper.readValue(responseString, JsonNode.class);

                if (response.get("status").textValue().equals("error")) {
                    this.onFailure(response.get("error"));
                }
            } catch (IOException e) {
                Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_service_error), Toast.LENGTH_SHORT).show();
                Log.e("WFW_API_ERROR", responseString);
            }
        } else {
            Toast.makeText(this.context, this.context.getResources().getString(R.string.toast_service_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void onStart() {
        super.onStart();

        if (this.loadingMessage != null) {
            this.dialog.setMessage(this.loadingMessage);
            this.dialog.show();
        }
    }

    public void onFinish() {
        super.onFinish();

        // isShowing covers the case where onStart showed nothing because no message was set.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void onFailure(JsonNode error) {
        Toast.makeText(this.context , error.textValue(), Toast.LENGTH_SHORT).show();
    }

    /**
     * The type property picks the Field subclass and each node must have one. Nodes of any other
     * type are skipped, so the list can be shorter than the input but keeps its order.
     */
    protected ArrayList<Field> getFieldsFromJsonNode(JsonNode fieldsNode) throws JsonProcessingException {
        ArrayList<Field> fields = new ArrayList<Field>();

        for (JsonNode n : fieldsNode) {
            String type = n.get("type").textValue();

            if (type.equals("string")) {
                fields.add(AppSession.objectMapper.treeToValue(n, StringField.class));
            } else if (type.equals("text")) {
                fields.add(AppSession.objectMapper.treeToValue(n, TextField.class));
            } else if (type.equals("geo")) {
                fields.add(AppSession.objectMapper.treeToValue(n, GeoField.class));
            } else if (type.equals("money")) {
                fields.add(AppSession.objectMapper.treeToValue(n, MoneyField.class));
            } else if (type.equals("integer")) {
                fields.add(AppSession.objectMapper.treeToValue(n, IntegerField.class));
            } else if (type.equals("boolean")) {
                fields.add(AppSession.objectMapper.treeToValue(n, BooleanField.class));
            } else if (type.equals("list")) {
                fields.add(AppSession.objectMapper.treeToValue(n, ListField.class));
            } else if (type.equals("tree")) {
                fields.add(AppSession.objectMapper.treeToValue(n, TreeField.class));
            } else if (type.equals("pictures")) {
                fields.add(AppSession.objectMapper.treeToValue(n, PicturesField.class));
            }
        }

        return fields;
    }
}
