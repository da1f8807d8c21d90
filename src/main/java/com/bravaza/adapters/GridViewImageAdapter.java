/*
 * Feeds a grid with one square image cell per URL string. Each cell is loaded asynchronously
 * through SmartImageView. The URL list is kept by reference, so it is the caller's list that the
 * grid reads on every count and bind.
 */
package com.bravaza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;
import com.galnevel.ilister.R;

import java.util.ArrayList;

public class GridViewImageAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, so a null argument leaves
     * this field null.
     */
    private ArrayList<String> fileUrls = new ArrayList<>();
    LayoutInflater layoutInflater;
    private int imageWidth;

    public GridViewImageAdapter(Activity activity, ArrayList<String> fileUrls, int imageWidth) {
        this.fileUrls = fileUrls;
        this.imageWidth = imageWidth;
        this.layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fileUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return fileUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null)
            v = layoutInflater.inflate(R.layout.grid_view_image_item, parent, false);

        assert v != null;
        // Each cell, recycled or new, is forced to an imageWidth square, so the grid cells stay
        // uniform.
        v.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
        SmartImageView picture = (SmartImageView) v.findViewById(R.id.picture);
        // The cast holds because the list only holds Strings, and no_image replaces any URL that
        // fails to load.
        picture.setImageUrl((String) getItem(position), R.drawable.no_image, android.R.color.transparent);
        return v;
    }
}
