/*
 * Turns a device Location into a postal address off the UI thread and writes parts of it into the
 * on-screen search form. A modal progress dialog is shown before the lookup and dismissed
 * afterwards. Back on the UI thread, the City, ZipCode and State fields of
 * AppSession.currentSearchForm are found in the form view by their sid. They are filled with the
 * locality, postal code and matching state entry. When no address comes back, a short toast says
 * so.
 */
package com.bravaza.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.ListValue;
import com.bravaza.fields.Field;
import com.bravaza.fields.ListField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Do geocoding in background (AsyncTask)
 */
public class GeocodeTask extends AsyncTask<Location, Void, Address> {

    private Context context;
    private ViewGroup searchForm;

    private ProgressDialog activityIndicator;

    public GeocodeTask(Context context, ViewGroup searchForm) {
        this.context = context;
        this.searchForm = searchForm;
        activityIndicator = new ProgressDialog(context);
        // The dialog cannot be dismissed by the user, so it stays until onPostExecute closes it.
        activityIndicator.setCancelable(false);
    }

    @Override
    protected void onPreExecute(){
        activityIndicator.setMessage("Getting current location...");
        activityIndicator.show();
    }

    @Override
    protected Address doInBackground(Location... params) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // Only the first location is used, so execute must be given at least one.
        Location location = params[0];
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(),
                    location.getLongitude(), 1);
        } catch (IOException ioe) {
            // After an I/O failure, addresses stays null and the task returns null, which leads to
            // the toast.
            Log.e("WFW", "IO Exception in myLocation()");
        }
        if (addresses != null && addresses.size() > 0) {
            return addresses.get(0);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Address address) {
        if (activityIndicator.isShowing()) {
            activityIndicator.dismiss();
        }

        if (address != null) {
            String city = address.getLocality();
            String zipCode = address.getPostalCode();
            String state = address.getAdminArea();

            // Fields are matched by their id strings; the view for each is looked up by its sid
            // and cast to the widget type that id implies.
            ArrayList<Field> searchFields = AppSession.currentSearchForm.fields;
            for (Field field : searchFields) {
                if (field.id.equals("City")) {
                    EditText cityField =
                            (EditText) searchForm.findViewById(field.sid);
                    // getLocality, getPostalCode and getAdminArea can return null for a partial
                    // address.
                    cityField.setText(city);
                }
                else if (field.id.equals("ZipCode")) {
                    EditText zipCodeField =
                            (EditText) searchForm.findViewById(field.sid);
                    zipCodeField.setText(zipCode);
                }
                else if (field.id.equals("State")) {
                    Spinner stateField =
                            (Spinner) searchForm.findViewById(field.sid);

                    // The spinner position is taken as the index in listValues, so the spinner
                    // must list values in that order. For example, with Alabama, Alaska, Arizona
                    // and a state of Arizona, i reaches 2. If no caption equals the state exactly,
                    // or state is null, the selection is left unchanged.
                    ArrayList<ListValue> listValues = ((ListField)field).listValues;
                    int i = 0;
                    for (ListValue listValue : listValues) {
                        if (listValue.caption.equals(state)) {
                            stateField.setSelection( i );
                            break;
                        }
                        i++;
                    }
                }

            }

        }
        else {
            Toast.makeText(context,
                    "The app could not get the address based on your current location.",
                    Toast.LENGTH_SHORT).show();
        }
    }

}
