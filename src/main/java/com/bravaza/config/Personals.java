/*
 * Takes every WantAds layout unchanged, overriding only the search icon.
 */
package com.bravaza.config;

import com.galnevel.ilister.R;

public class Personals extends WantAds {
    
    @Override
    public int getSearchIcon() {
        return R.drawable.search_icon_personals;
    }
}
