/*
 * Builds a new fragment for each of the five pages: info, pictures, map, seller info and comments.
 */
package com.bravaza.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.bravaza.fragments.ListingCommentsFragment;
import com.bravaza.fragments.ListingInfoFragment;
import com.bravaza.fragments.ListingMapFragment;
import com.bravaza.fragments.ListingPicturesFragment;
import com.bravaza.fragments.ListingSellerInfoFragment;

/**
 * The pages of the listing details screen, in the order of its tabs.
 */
public class ListingDetailsPagerAdapter extends FragmentPagerAdapter {

    public ListingDetailsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new ListingInfoFragment();
            case 1: return new ListingPicturesFragment();
            case 2: return new ListingMapFragment();
            case 3: return new ListingSellerInfoFragment();
            // Position 4, the last page, falls to the default case.
            default: return new ListingCommentsFragment();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch above: a count of 5 means positions 0 to 4.
        return 5;
    }
}
