/*
 * Fills a grid with square main-screen links, each showing an icon and caption from a
 * MainScreenMenuItem. The item list and target cell width come from the constructor, and recycled
 * cells are rebound on every call.
 */
package com.bravaza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.menu_items.MainScreenMenuItem;

import java.util.ArrayList;

public class MainScreenLinksAdapter extends BaseAdapter {

    ArrayList<MainScreenMenuItem> items;
    LayoutInflater layoutInflater;
    private int imageWidth;

    public MainScreenLinksAdapter(Activity activity, int imageWidth, ArrayList<MainScreenMenuItem> items) {
        this.imageWidth = imageWidth;
        this.items = items;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MainScreenMenuItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (view == null)
            v = layoutInflater.inflate(R.layout.grid_view_search_link_item, viewGroup, false);

        // Every cell, recycled or new, is sized to an imageWidth square.
        v.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));

        MainScreenMenuItem item = getItem(i);
        ((ImageView) v.findViewById(R.id.search_form_icon)).setImageResource(item.icon);
        ((TextView) v.findViewById(R.id.search_form_name)).setText(item.caption);
        return v;
    }
}
