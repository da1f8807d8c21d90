package com.bravaza.config;

import com.galnevel.ilister.R;

/**
 * Configuration for the community category.
 */
public class Community extends WantAds {

    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_community;
    }

}
