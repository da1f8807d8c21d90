/*
 * Binds listings to search_result_item rows, for search results or the user's own listings. Which
 * extra fields a row shows comes from the category configuration for that listing. Status,
 * highlight, sponsored and sold markers and the picture are set from the listing itself. Every
 * part of a recycled row is reset on each bind. The action button reports its row position to the
 * context, which must handle the clicks.
 */
package com.bravaza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.galnevel.ilister.R;
import com.bravaza.App;
import com.bravaza.backend.AppSession;
import com.bravaza.config.SearchResultField;
import com.bravaza.data_classes.Listing;

import java.util.ArrayList;

public class ListingsAdapter extends BaseAdapter {

    ArrayList<Listing> listings;
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Unboxed when tested in getView, so it must not be null.
     */
    Boolean showStatus;

    public ListingsAdapter(Context context, ArrayList<Listing> listings, Boolean showStatus) {
        this.context = context;
        this.listings = listings;
        this.showStatus = showStatus;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listings.size();
    }

    @Override
    public Object getItem(int i) {
        return listings.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null)
            v = layoutInflater.inflate(R.layout.search_result_item, viewGroup, false);

        Listing listing = (Listing) getItem(i);

        ((TextView) v.findViewById(R.id.caption)).setText(listing.getCaption());

        LinearLayout fields = (LinearLayout) v.findViewById(R.id.fields);
        // Cleared first because a recycled row still holds the previous listing's field views.
        fields.removeAllViews();

        // Field views are built by each configured field for this listing's category; a null list
        // means no extra fields are shown.
        ArrayList<SearchResultField> searchResultFields = AppSession.getConfig(listing.getCategoryId())
                .getSearchResultsFields();

        if (searchResultFields != null) {
            for (SearchResultField searchResultField : searchResultFields) {
                searchResultField.field.addSearchResultView(context, fields, listing, searchResultField.showCaption);
            }
        }

        TextView statusTextView = (TextView) v.findViewById(R.id.status);

        if (showStatus) {
            String status = listing.isActive() ? App.getStringResource(R.string.my_listings_active_listing)
                    : App.getStringResource(R.string.my_listings_deactivated_listing);
            statusTextView.setVisibility(View.VISIBLE);
            statusTextView.setText(status);
        } else {
            statusTextView.setVisibility(View.GONE);
        }

        v.setBackgroundResource(listing.isHighLighted() ? R.drawable.highlighted_list_item : R.drawable.regular_list_item);
        v.findViewById(R.id.sponsored).setVisibility(listing.isSponsored() ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.sponsored_highlighting).setVisibility(listing.isSponsored() ? View.VISIBLE : View.GONE);
        // isSold may return null, which is treated as not sold.
        v.findViewById(R.id.sold).setVisibility(listing.isSold() != null && listing.isSold() ? View.VISIBLE : View.GONE);

        SmartImageView picture = (SmartImageView) v.findViewById(R.id.picture);
        ImageView defaultPicture = (ImageView) v.findViewById(R.id.default_picture);

        // With no thumbnail URL, the static default picture is shown and the remote image view is
        // hidden.
        if (listing.getMainPictureThumbnailUrl() != null) {
            defaultPicture.setVisibility(View.GONE);
            picture.setVisibility(View.VISIBLE);
            // Clearing the image before the asynchronous load keeps a recycled row from briefly
            // showing the previous listing's picture.
            picture.setImageResource(android.R.color.transparent);
            picture.setImageUrl(listing.getMainPictureThumbnailUrl(), R.drawable.no_image, android.R.color.transparent);
        } else {
            picture.setVisibility(View.GONE);
            defaultPicture.setVisibility(View.VISIBLE);
        }

        ImageButton listingActionsButton = (ImageButton) v.findViewById(R.id.listing_actions);
        // The row position is stored as the tag so that the shared click handler can tell which
        // listing was tapped.
        listingActionsButton.setTag(i);
        // The context must implement View.OnClickListener, or this cast throws ClassCastException.
        listingActionsButton.setOnClickListener((View.OnClickListener) context);

        return v;
    }

}
