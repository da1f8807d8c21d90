/*
 * Gives a pager one full-screen picture per URL, building a SmartImageView when a page is needed
 * and removing it when the pager drops that page.
 */
package com.bravaza.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnevel.ilister.R;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;

/**
 * One full-screen page per picture URL.
 */
public class FullScreenImageAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<String> fileUrls;

    public FullScreenImageAdapter(Activity activity, ArrayList<String> fileUrls) {
        this.activity = activity;
        // The list is kept by reference, so the page count follows whatever it holds when getCount
        // is asked.
        this.fileUrls = fileUrls;
    }

    @Override
    public int getCount() {
        return fileUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page's key, so identity is the whole
        // test.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SmartImageView picture = new SmartImageView(activity);
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // no_image is the fallback when the picture can't be loaded, and a transparent colour is
        // shown while it loads.
        picture.setImageUrl(fileUrls.get(position), R.drawable.no_image, android.R.color.transparent);
        container.addView(picture);
        return picture;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
