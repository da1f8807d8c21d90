/*
 * Fills the seller panel from the user attached to the current listing. With no user it only shows
 * a posted-by-admin string; otherwise it shows the name, adds contact and address rows through
 * StringField display views, and loads the profile picture when one has a URL.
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
import com.bravaza.fields.StringField;

public class ListingSellerInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.listing_seller_info_fragment, container, false);

        // When the view is null the fragment returns it untouched.
        if (rootView != null) {

            SmartImageView picture = (SmartImageView) rootView.findViewById(R.id.seller_picture);

            if (AppSession.currentListing.user == null) {
                TextView nameView = (TextView) rootView.findViewById(R.id.seller_name);
                nameView.setText(getActivity().getResources().getString(R.string.listing_details_posted_by_admin));
            }
            else {
                String sellerName = AppSession.currentListing.user.getFullName();
                String dealerName = AppSession.currentListing.user.getDealerName();
                // A non-empty dealer name leads and the full name moves into parentheses, e.g.
                // dealer "D" and name "N" give "D (N)"; null or empty keeps the full name.
                if (dealerName != null && dealerName.length() > 0) {
                    sellerName = dealerName + " ("  + sellerName + ")";
                }

                TextView nameView = (TextView) rootView.findViewById(R.id.seller_name);
                nameView.setText(sellerName);

                LinearLayout wrapper = (LinearLayout) rootView.findViewById(R.id.wrapper);
                // Rows are appended in call order; only email, phone number and website are given
                // the extra true argument.
                new StringField("email", true).addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("PhoneNumber", true).addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("DealershipWebsite", true).addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("Address").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("City").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("State").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);
                new StringField("ZipCode").addDisplayView(getActivity(), wrapper, AppSession.currentListing.user);

                // Without a URL the picture view is left as the layout defines it, with no
                // fallback drawable.
                if (AppSession.currentListing.user.getProfilePictureUrl() != null) {
                    picture.setImageUrl(AppSession.currentListing.user.getProfilePictureUrl());
                }
            }
        }


        return rootView;
    }
}
