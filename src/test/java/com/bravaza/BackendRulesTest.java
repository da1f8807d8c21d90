/*
 * Drives the reply handlers directly with JSON strings, without a server. One test checks the
 * envelope: a success status hands its result object to onSuccess(JsonNode, Header[]), while an
 * error status, an unknown status and a failing reply with an error each show a toast. The other
 * checks that nested comment replies come out as one list in depth-first order, each with its
 * depth as its level and no replies property left.
 */
package com.bravaza;

import android.app.Activity;

import com.bravaza.backend.ApiResponseHandler;
import com.bravaza.backend.AppSession;
import com.bravaza.backend.ListingCommentsResponseHandler;
import com.bravaza.data_classes.ListingComment;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.*;

/** The reply envelope and the flattening of comment threads. */
@RunWith(RobolectricTestRunner.class)
public class BackendRulesTest {
    private Activity activity;
    /**
     * An array, so the anonymous handler can store the parsed node for the test to read.
     */
    private final JsonNode[] result = new JsonNode[1];

    @Before
    public void setUp() {
        AppSession.objectMapper = new ObjectMapper();
        // A plain Activity is enough context for the handlers and their toasts.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private ApiResponseHandler handler() {
        return new ApiResponseHandler(activity, 0) {
            @Override
            public void onSuccess(JsonNode node, Header[] headers) {
                result[0] = node;
            }
        };
    }

    @Test
    public void envelopeHandsOnResultsAndShowsErrors() {
        handler().onSuccess(200, null, "{\"status\":\"success\",\"result\":{\"saved\":true}}");
        assertTrue(result[0].get("saved").booleanValue());

        handler().onSuccess(200, null, "{\"status\":\"error\",\"error\":\"Please log in first\"}");
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());

        // An unknown status gets the general message rather than an error text.
        handler().onSuccess(200, null, "{\"status\":\"maintenance\"}");
        assertEquals("The service is not available. Please try again later.", ShadowToast.getTextOfLatestToast());

        // After the reset the latest toast is null until one is shown, so the next assertion
        // proves onFailure showed it.
        ShadowToast.reset();
        handler().onFailure("{\"status\":\"error\",\"error\":\"Invalid API key\"}", new Throwable());
        assertEquals("Invalid API key", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentThreadsAreFlattenedWithTheirLevels() {
        final ArrayList<ArrayList<ListingComment>> flattened = new ArrayList<>();
        // Comment 2 has one reply, comment 3, whose replies are null.
        String reply = "{\"sid\":{\"value\":\"2\"},\"title\":{\"value\":\"Re\"},\"replies\":{\"value\":"
                + "[{\"sid\":{\"value\":\"3\"},\"title\":{\"value\":\"Re Re\"},\"replies\":{\"value\":null}}]}}";
        new ListingCommentsResponseHandler(activity) {
            @Override
            public void onSuccess(ArrayList<ListingComment> comments) {
                flattened.add(comments);
            }
        }.onSuccess(200, null, "{\"status\":\"success\",\"result\":{\"items\":["
                + "{\"sid\":{\"value\":\"1\"},\"title\":{\"value\":\"Q\"},\"replies\":{\"value\":[" + reply + "]}},"
                + "{\"sid\":{\"value\":\"4\"},\"title\":{\"value\":\"Other\"},\"replies\":{\"value\":null}}]}}");
        ArrayList<ListingComment> comments = flattened.get(0);
        // Tree 1 → 2 → 3 plus a second top-level comment 4 gives four entries with sids 1, 2, 3, 4
        // and levels 0, 1, 2, 0.
        assertEquals(4, comments.size());
        int[] sids = {1, 2, 3, 4};
        int[] levels = {0, 1, 2, 0};
        for (int i = 0; i < 4; i++) {
            assertEquals(sids[i], comments.get(i).getIntegerValue("sid").intValue());
            assertEquals(levels[i], comments.get(i).level);
            // The replies property is gone once the comment sits in the flat list.
            assertNull(comments.get(i).getPropertyCaption("replies"));
        }
    }
}
