/*
 * Flattens a threaded comment tree from the reply's items array into one list of ListingComment
 * objects, each tagged with its nesting depth. Items are first converted to plain maps.
 * addCommentWithReplies then places each comment before its replies.
 */
package com.bravaza.backend;

import android.content.Context;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.bravaza.data_classes.ListingComment;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

public abstract class ListingCommentsResponseHandler extends ApiResponseHandler {

    public ListingCommentsResponseHandler(Context context) {
        super(context, 0);
    }

    public abstract void onSuccess(ArrayList<ListingComment> comments);

    @Override
    public void onSuccess(JsonNode response, Header[] headers) {
        try {
            ArrayList commentsInfo = AppSession.objectMapper.treeToValue(response.get("items"), ArrayList.class);
            ArrayList<ListingComment> comments = new ArrayList<>();
            for (Object commentInfo : commentsInfo)
                addCommentWithReplies(comments, (HashMap) commentInfo, 0);

            onSuccess(comments);
        } catch (JsonProcessingException e) {
            onFailure(e.getMessage(), new Throwable());
        }
    }

    /**
     * Adds the comment, then recurses into its replies with level + 1, which gives pre-order. For
     * example, a top comment A with replies B (itself answered by C) and D yields A at 0, B at 1,
     * C at 2 and D at 1.
     */
    @SuppressWarnings("unchecked")
    private void addCommentWithReplies(ArrayList<ListingComment> comments, HashMap commentInfo, int level) {
        // The replies entry is removed before the map reaches ListingComment, so the comment map
        // does not carry the nested replies. Its "value" member holds the list of child maps and
        // may be null.
        ArrayList repliesInfo = (ArrayList) ((HashMap) commentInfo.remove("replies")).get("value");
        ListingComment comment = new ListingComment(commentInfo);
        comment.level = level;
        comments.add(comment);
        if (repliesInfo != null)
            for (Object replyInfo : repliesInfo)
                addCommentWithReplies(comments, (HashMap) replyInfo, level + 1);
    }

}
