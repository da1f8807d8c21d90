/*
 * Fills a grid with one square link per search form. The count and items are read straight from
 * the shared AppSession.searchForms on every call, so the grid follows the current contents of
 * that list. Each link's icon comes from the configuration of the form's category.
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
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.SearchForm;

public class SearchFormLinksAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    private int imageWidth;

    public SearchFormLinksAdapter(Activity activity, int imageWidth) {
        this.imageWidth = imageWidth;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return AppSession.searchForms.size();
    }

    @Override
    public SearchForm getItem(int i) {
        return AppSession.searchForms.get(i);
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

        SearchForm item = getItem(i);
        ((ImageView) v.findViewById(R.id.search_form_icon)).setImageResource(AppSession.getConfig(item.categoryId).getSearchIcon());
        ((TextView) v.findViewById(R.id.search_form_name)).setText(item.name);

        return v;
    }
}
