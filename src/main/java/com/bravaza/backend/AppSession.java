/*
 * Holds app-wide state as static fields shared by all screens: the JSON mapper, API client,
 * signed-in user, current search, listing and form, and the side-menu adapter. Being signed in
 * means currentUser is non-null, and logout clears both it and the client's cookies.
 * performAuthorizedAction runs an action at once for a signed-in user, or first asks for
 * credentials in a dialog and runs it after a successful login. getConfig picks an AppConfig for
 * each category by reflection.
 */
package com.bravaza.backend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.galnevel.ilister.R;
import com.bravaza.Action;
import com.bravaza.adapters.LeftMenuAdapter;
import com.bravaza.config.AppConfig;
import com.bravaza.data_classes.InputForm;
import com.bravaza.data_classes.Listing;
import com.bravaza.data_classes.Search;
import com.bravaza.data_classes.SearchForm;
import com.bravaza.data_classes.User;
import com.bravaza.utils.Utils;

import java.util.ArrayList;

public class AppSession {
    /**
     * objectMapper and apiClient are never assigned in this class; both must be set before any
     * handler parses a reply or logout and login run.
     */
    public static ObjectMapper objectMapper;
    public static LeftMenuAdapter leftMenuAdapter;
    public static User currentUser;
    public static Search currentSearch;
    public static Listing currentListing;
    public static InputForm currentInputForm;
    public static Boolean backPressed;
    public static SearchForm currentSearchForm;
    public static ApiClient apiClient;
    public static ArrayList<SearchForm> searchForms;
    public static ArrayList<Listing> featuredListings;

    public static Boolean loggedIn() {
        return AppSession.currentUser != null;
    }

    public static void logout() {
        AppSession.currentUser = null;
        // Clearing cookies keeps later requests from carrying the old login session.
        apiClient.clearCookieStore();
    }

    public static void performAuthorizedAction(final Activity activity, final Action action) {
        if (AppSession.loggedIn()) {
            // action may be null, in which case the call only makes sure the user is logged in.
            if (action != null) {
                action.perform();
            }
        } else {
            LayoutInflater inflater = activity.getLayoutInflater();
            final View loginDialogView = inflater.inflate(R.layout.login_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            // set login_dialog.xml to alert dialog builder
            alertDialogBuilder.setView(loginDialogView);

            // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton(activity.getResources().getString(R.string.login_login_button), null)
                    .setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling closes the dialog without running the action.
                            dialog.cancel();
                        }
                    });

            final AlertDialog alertDialog = alertDialogBuilder.create();

            // The builder got a null positive listener, and the real one is attached here once the
            // button exists. A plain dialog button would close the dialog on click before login
            // finished, so a wrong password would lose what was typed.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    Button loginButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    loginButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // login

                            String username = ((EditText)loginDialogView.findViewById(R.id.username)).getText().toString();
                            String password = ((EditText)loginDialogView.findViewById(R.id.password)).getText().toString();

                            // Only success is overridden here: a failed login leaves the dialog
                            // open with its text for another try, and LoginResponseHandler's own
                            // failure handling applies.
                            AppSession.apiClient.login(username, password, new LoginResponseHandler(activity) {
                                @Override
                                public void onSuccess(User currentUser) {
                                    // The user is set first, so the menu redraws with the
                                    // signed-in items.
                                    AppSession.currentUser = currentUser;
                                    AppSession.leftMenuAdapter.notifyDataSetChanged();
                                    // The action runs only after the dialog has closed and the new
                                    // user is in place.
                                    alertDialog.dismiss();
                                    Utils.hideSoftKeyboard(activity);
                                    if (action != null) {
                                        action.perform();
                                    }
                                }
                            });
                        }
                    });
                }
            });

            alertDialog.show();
        }
    }

    /**
     * Maps a category id to a config class by removing hyphens, e.g. "real-estate" gives
     * com.bravaza.config.realestate.
     */
    public static AppConfig getConfig(String categoryId) {
        // Try to load config class for this category
        String configClassName = categoryId.replace("-", "");
        AppConfig config = new AppConfig();

        // A missing, non-instantiable or inaccessible class leaves the default AppConfig, so every
        // category gets a config.
        try {
            config = (AppConfig)Class.forName("com.bravaza.config." + configClassName).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {}

        return config;
    }
}
