/*
 * Backs a list of featured listings, inflating featured_listing_item rows that show each listing's
 * thumbnail and caption. The thumbnail is sized from the imageWidth passed to the constructor.
 * getView reuses a recycled row when one is given and rebinds both the picture and the title on
 * every call.
 */
package com.bravaza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.Listing;

import java.util.ArrayList;

public class FeaturedListingsAdapter extends BaseAdapter {

    ArrayList<Listing> items;
    LayoutInflater layoutInflater;
    /**
     * Target cell width in pixels, used only to size the thumbnail.
     */
    private int imageWidth;

    public FeaturedListingsAdapter(Activity activity, int imageWidth, ArrayList<Listing> items) {
        this.imageWidth = imageWidth;
        this.items = items;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Listing getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        // A recycled row is rebound below, so every field it shows must be set on each call.
        if (view == null)
            v = layoutInflater.inflate(R.layout.featured_listing_item, viewGroup, false);

        Listing item = getItem(i);

        SmartImageView listingPicture = (SmartImageView) v.findViewById(R.id.listing_picture);
        // The picture is made a square 4 pixels smaller than imageWidth on each side, so 200 gives
        // 196 by 196.
        listingPicture.setLayoutParams(new LinearLayout.LayoutParams(imageWidth - 4, imageWidth - 4));
        // Shows no_image if the URL cannot be loaded, and a transparent placeholder while loading.
        listingPicture.setImageUrl(item.getMainPictureThumbnailUrl(), R.drawable.no_image, android.R.color.transparent);

        TextView listingTitle = (TextView) v.findViewById(R.id.listing_title);
        listingTitle.setText(item.getCaption());

        return v;
    }
}
