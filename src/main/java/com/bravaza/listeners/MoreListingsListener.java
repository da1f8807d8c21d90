/*
 * Loads further pages of search results as the user scrolls a listings list. When the scroll state
 * changes, it checks whether the end of the list is in view. If more listings exist on the server,
 * it bumps the page number in AppSession.currentSearch and requests that page. A success appends
 * the listings to the shared session result, refreshes the wrapped adapter, and removes the footer
 * progress bar once everything is loaded. A public fetching flag blocks new checks while a request
 * is open.
 */
package com.bravaza.listeners;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.bravaza.activities.SearchResultsActivity;
import com.bravaza.adapters.ListingsAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.SearchResponseHandler;
import com.bravaza.data_classes.SearchResult;

public class MoreListingsListener implements AbsListView.OnScrollListener {

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only one page request runs at a time; the flag is cleared when the request finishes.
        if (fetching)
            return;

        int firstVisibleItem = view.getFirstVisiblePosition();
        int visibleItemCount = view.getChildCount();

        // Here the last adapter position is on screen while idle. The adapter count includes
        // header and footer rows.
        boolean reachedListBottom =
                (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1);

        // This counts against loaded listings only, so it can fire in any scroll state. For
        // example, a first visible position of 10 with 8 child views gives 18, which triggers when
        // 18 listings are loaded.
        boolean nearEndOfList = ((firstVisibleItem + visibleItemCount) >= AppSession.currentSearch.result.listings.size());

        if (reachedListBottom || nearEndOfList) {
            fetching = true;
            if (AppSession.currentSearch.result.listings.size() < AppSession.currentSearch.result.totalFound) {
                // Request the next page
                AppSession.currentSearch.page = AppSession.currentSearch.page + 1;
                AppSession.apiClient.search(AppSession.currentSearch,
                        new SearchResponseHandler(view.getContext(), 0) {
                            @Override
                            public void onSuccess(SearchResult result) {
                                AppSession.currentSearch.result.listings.addAll(result.listings);
                                ((ListingsAdapter)((HeaderViewListAdapter)view.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
                                if (AppSession.currentSearch.result.allListingsLoaded()) {
                                    // Remove progress bar when all listings have been loaded.
                                    ((ListView)view).removeFooterView(((SearchResultsActivity)context).progressBar);
                                }
                                // Clearing the flag here keeps onFinish from stepping the page
                                // back after a success.
                                fetching = false;
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Still fetching here means the request failed: the page steps
                                // back, so that the next scroll asks for it again.
                                if (fetching) {
                                    AppSession.currentSearch.page = AppSession.currentSearch.page - 1;
                                    fetching = false;
                                }
                            }
                        }
                );
            }
        }

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing to do here
    }

    public Boolean fetching = false;

}
