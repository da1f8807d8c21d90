/*
 * Shows thumbnails of the current listing's pictures in a grid, or a no-pictures message when
 * there are none. Tapping a thumbnail opens FullScreenImageViewActivity with the tapped index as
 * the "position" extra.
 */
package com.bravaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.galnevel.ilister.R;
import com.bravaza.activities.FullScreenImageViewActivity;
import com.bravaza.adapters.GridViewImageAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.ListingPicture;
import com.bravaza.utils.Utils;

import java.util.ArrayList;

public class ListingPicturesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.listing_pictures_fragment, container, false);

        // An empty list shows the no_pictures view and leaves the grid without an adapter.
        if (AppSession.currentListing.pictures.size() > 0) {

            GridView gridView = (GridView) rootView.findViewById(R.id.grid_view);

            // Utils configures the grid from the arguments 3 and 2 and returns the column width
            // the adapter sizes thumbnails with.
            int columnWidth = Utils.configureGridViewAndReturnColumnWidth(gridView, 3, 2);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View v,
                        int position, long id) {
                    Intent i = new Intent(getActivity(), FullScreenImageViewActivity.class);
                    // Only the index is passed; it matches currentListing.pictures because
                    // fileUrls is built in that list's order.
                    i.putExtra("position", position);
                    getActivity().startActivity(i);
                }
            });

            // Thumbnail URLs only; full images are left to the full-screen activity.
            ArrayList<String> fileUrls = new ArrayList<String>();
            for (ListingPicture listingPicture : AppSession.currentListing.pictures) {
                fileUrls.add(listingPicture.getThumbnailUrl());
            }

            // Gridview adapter
            GridViewImageAdapter adapter = new GridViewImageAdapter(getActivity(), fileUrls, columnWidth);

            // setting grid view adapter
            gridView.setAdapter(adapter);
        }
        else {
            rootView.findViewById(R.id.no_pictures).setVisibility(View.VISIBLE);
        }

        return rootView;
    }
}
