/*
 * Shows the comments of the session's current listing in a list, with a button that leads to
 * adding a comment. onCreateView inflates the layout, wires the button and keeps the root view in
 * a field. onResume then either builds the list from comments already stored on
 * AppSession.currentListing or requests them through AppSession.apiClient. A fetched list is
 * stored on the shared listing before the list is built, so later resumes reuse it without another
 * request.
 */
package com.bravaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.galnevel.ilister.R;
import com.bravaza.Action;
import com.bravaza.activities.AddCommentActivity;
import com.bravaza.adapters.ListingCommentsAdapter;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ListingCommentsResponseHandler;
import com.bravaza.data_classes.ListingComment;

import java.util.ArrayList;

public class ListingCommentsFragment extends Fragment {

    /**
     * Stays null until onCreateView runs; onResume and the response callbacks reach the list and
     * loading indicator through it.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.listing_comments_fragment, container, false);

        Button addCommentButton = (Button) rootView.findViewById(R.id.add_comment);
        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening AddCommentActivity is wrapped in an Action, so it happens only when
                // performAuthorizedAction calls perform.
                AppSession.performAuthorizedAction(getActivity(), new Action() {
                    @Override
                    public void perform() {
                        Intent postCommentIntent = new Intent(ListingCommentsFragment.this.getActivity(), AddCommentActivity.class);
                        ListingCommentsFragment.this.getActivity().startActivity(postCommentIntent);
                    }
                });

            }
        });

        // The field is set from the local only after the view is fully wired, which is what lets
        // onResume's null check pass.
        this.rootView = rootView;

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips all work if onResume arrives before a view exists.
        if (this.rootView != null) {
            // Null means never fetched; an empty list counts as loaded and goes straight to
            // initListView.
            if (AppSession.currentListing.comments == null) {
                AppSession.apiClient.listingComments(AppSession.currentListing.getSid(), new ListingCommentsResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(ArrayList<ListingComment> comments) {
                        // Must be stored before initListView, which reads the list from the
                        // listing rather than from this argument.
                        AppSession.currentListing.comments = comments;
                        initListView();
                    }

                    @Override
                    public void onStart() {
                        ListingCommentsFragment.this.rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        ListingCommentsFragment.this.rootView.findViewById(R.id.loading).setVisibility(View.GONE);
                    }
                });
            }
            else {
                initListView();
            }
        }
    }

    private void initListView() {
        // Rebuilt on every resume from whatever list the listing holds at that moment.
        ListingCommentsAdapter adapter = new ListingCommentsAdapter(getActivity(), AppSession.currentListing.comments);
        ListView listView = (ListView) this.rootView.findViewById(R.id.comments);
        listView.setAdapter(adapter);
        // Lets focusable views inside a row take focus instead of only the row itself.
        listView.setItemsCanFocus(true);
    }
}
