/*
 * Builds the details page of the session's current listing: main picture, caption, then one
 * vertical block per field section from the category's config. Each block asks its fields to add
 * their own display views and gets a caption header only once at least one field has added
 * something.
 */
package com.bravaza.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.galnevel.ilister.R;
import com.bravaza.backend.AppSession;
import com.bravaza.config.FieldsSection;
import com.bravaza.fields.Field;

import java.util.ArrayList;

public class ListingInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.listing_info_fragment, container, false);

        SmartImageView picture = (SmartImageView) rootView.findViewById(R.id.main_picture);
        // With no URL the whole picture wrapper is hidden; otherwise no_image is the fallback
        // drawable and a transparent color shows while loading.
        if (AppSession.currentListing.getMainPictureUrl() != null) {
            picture.setImageUrl(AppSession.currentListing.getMainPictureUrl(),
                    R.drawable.no_image, android.R.color.transparent);
        }
        else {
            rootView.findViewById(R.id.main_picture_wrapper).setVisibility(View.GONE);
        }

        TextView captionView = (TextView) rootView.findViewById(R.id.listing_caption);
        captionView.setText(AppSession.currentListing.getCaption());

        LinearLayout wrapper = (LinearLayout) rootView.findViewById(R.id.wrapper);

        // Sections come from the config of the listing's category; a null list adds no blocks.
        ArrayList<FieldsSection> sections = AppSession.getConfig(AppSession.currentListing.getCategoryId()).getListingDetailsSections();
        if (sections != null) {
            for (FieldsSection section : sections) {
                addSection(wrapper, section);
            }
        }

        return rootView;
    }

    private void addSection(ViewGroup parent, FieldsSection section) {

        LinearLayout sectionWrapper = new LinearLayout(getActivity());
        sectionWrapper.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
        sectionWrapper.setOrientation(LinearLayout.VERTICAL);

        // Keeps the caption from being inserted more than once per section.
        Boolean headerAdded = false;

        for (Field field : section.fields) {
            // addDisplayView reports whether it put a view into sectionWrapper; only a true result
            // can trigger the header.
            Boolean fieldAdded = field.addDisplayView(getActivity(), sectionWrapper, AppSession.currentListing);
            if (fieldAdded && section.caption != null && !headerAdded) {
                TextView sectionCaption = (TextView) getActivity().getLayoutInflater().inflate(R.layout.listing_info_section_caption, sectionWrapper, false);
                sectionCaption.setText(section.caption);
                // Index 0 places the header above field views already added: if fields A (no view)
                // and B (view) come first, B is added, then the header goes in front of it.
                sectionWrapper.addView(sectionCaption, 0);
                headerAdded = true;
            }
        }

        // The block is attached even when no field added a view, leaving an empty block in the
        // page.
        parent.addView(sectionWrapper);

    }
}
