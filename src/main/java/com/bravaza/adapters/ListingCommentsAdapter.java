/*
 * Renders a listing's comments as rows showing author, date, title and body. Each row is indented
 * by the comment's nesting level. The row's reply button runs, through
 * AppSession.performAuthorizedAction, an action that opens AddCommentActivity for a reply to that
 * comment. The activity is kept so that the reply screen can be started from it.
 */
package com.bravaza.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galnevel.ilister.R;
import com.bravaza.Action;
import com.bravaza.App;
import com.bravaza.activities.AddCommentActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.ListingComment;
import com.bravaza.utils.StringUtils;

import java.util.ArrayList;

public class ListingCommentsAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    ArrayList<ListingComment> comments;
    Activity activity;
    float density;

    public ListingCommentsAdapter(Activity activity, ArrayList<ListingComment> comments) {
        this.activity = activity;
        this.comments = comments;
        // The inflater and screen density come from the application context rather than the
        // activity.
        layoutInflater = (LayoutInflater) App.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        density = App.getContext().getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null)
            v = layoutInflater.inflate(R.layout.listing_comment_item, viewGroup, false);

        final ListingComment comment = (ListingComment) getItem(i);

        // A comment with no user is labelled with the admin-comment string instead of a name.
        if (comment.user == null) {
            ((TextView) v.findViewById(R.id.user)).setText(App.getStringResource(R.string.listing_details_admin_comment));
        } else {
            ((TextView) v.findViewById(R.id.user)).setText(comment.user.getFullName());
        }

        ((TextView) v.findViewById(R.id.posted)).setText(comment.getStringValue("posted"));
        ((TextView) v.findViewById(R.id.title)).setText(comment.getStringValue("title"));

        // The body is parsed as HTML into styled text and then trimmed before display.
        CharSequence commentText = Html.fromHtml(comment.getStringValue("comment"));
        ((TextView) v.findViewById(R.id.comment)).setText(StringUtils.trim(commentText));

        // Indentation is 20 dp per level, converted to pixels: level 2 at density 1.5 gives 60 px.
        // This call also resets the top, right and bottom padding to 0.
        int margin = (int) (comment.level * 20 * density);
        v.setPadding(margin, 0, 0, 0);

        ImageButton addReplyButton = (ImageButton) v.findViewById(R.id.add_reply);
        // The listener is replaced on every bind, so a recycled row always replies to the comment
        // it currently shows.
        addReplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Action is handed to AppSession.performAuthorizedAction, which decides
                // whether and when perform runs.
                AppSession.performAuthorizedAction(activity, new Action() {
                    @Override
                    public void perform() {
                        Intent intent = new Intent(activity, AddCommentActivity.class);
                        // The new comment's parent is passed as the sid integer under the
                        // parentSid key.
                        intent.putExtra("parentSid", comment.getIntegerValue("sid"));
                        activity.startActivity(intent);
                    }
                });
            }
        });

        return v;
    }
}
