package com.bravaza.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

/**
 * Helpers shared by the screens.
 */
public class Utils {

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * Splits the screen width into the given number of columns with the given spacing (dp)
     * between and around them, and returns the width of one column in pixels.
     */
    public static int configureGridViewAndReturnColumnWidth(GridView gridView, int columns, int spacing) {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                gridView.getResources().getDisplayMetrics());
        int screenWidth = gridView.getResources().getDisplayMetrics().widthPixels;
        int columnWidth = (int) ((screenWidth - ((columns + 1) * padding)) / columns);
        gridView.setNumColumns(columns);
        gridView.setColumnWidth(columnWidth);
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        gridView.setHorizontalSpacing((int) padding);
        gridView.setVerticalSpacing((int) padding);
        return columnWidth;
    }
}
