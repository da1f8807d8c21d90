/*
 * Shows a grid of a listing's pictures followed by one extra cell for adding a picture. A picture
 * is decoded from its local file path when marked local, and otherwise loaded from its thumbnail
 * URL. Every cell is an imageWidth square.
 */
package com.bravaza.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.loopj.android.image.SmartImageView;
import com.galnevel.ilister.R;
import com.bravaza.data_classes.InputFormPicture;

import java.util.ArrayList;

public class ManageListingPicturesAdapter extends BaseAdapter {
    private ArrayList<InputFormPicture> pictures = new ArrayList<>();
    LayoutInflater layoutInflater;
    private int imageWidth;

    public ManageListingPicturesAdapter(Context context, ArrayList<InputFormPicture> pictures, int imageWidth) {
        this.pictures = pictures;
        this.imageWidth = imageWidth;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // One extra position for the add-picture cell, so an empty list still yields a count of 1.
        return pictures.size() + 1;
    }

    @Override
    public Object getItem(int position) {

        // The final position is the add cell and has no picture, so it returns null.
        return position < getCount() - 1 ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new view is inflated on each call, because the last cell
        // uses a different layout from the picture cells.
        View v;

        if (position < getCount() - 1) {
            v = layoutInflater.inflate(R.layout.grid_view_image_item, parent, false);
            v.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));

            InputFormPicture item = (InputFormPicture) getItem(position);
            SmartImageView picture = (SmartImageView) v.findViewById(R.id.picture);

            // A local picture is decoded from its file on the calling thread, while a remote one
            // is fetched by URL with no_image as the fallback.
            if (item.local) {
                picture.setImageBitmap(BitmapFactory.decodeFile(item.picturePath));
            } else {
                picture.setImageUrl(item.thumbnailUrl, R.drawable.no_image, android.R.color.transparent);
            }
        } else {
            v = layoutInflater.inflate(R.layout.add_picture_grid_item, parent, false);
            v.setLayoutParams(new AbsListView.LayoutParams(imageWidth, imageWidth));
        }

        return v;
    }
}
