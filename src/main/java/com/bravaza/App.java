package com.bravaza;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context so that code without one can read resources.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        App.context = getApplicationContext();
    }

    public static Context getContext() {
        return App.context;
    }

    public static String getStringResource(int id) {
        return App.context.getResources().getString(id);
    }
}
