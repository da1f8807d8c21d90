/*
 * Robolectric tests that open a listing's details from the main screen's featured grid and check
 * its five pager pages, the share dialog, and posting a comment and a reply. Each test reaches the
 * details screen through openFeatured. It then moves between pages with page(), which waits until
 * the fragment for that page is resumed and has a view, so the checks always run on a live page.
 * The listing data and the comments come from the base class's server. After an action the tests
 * read the server's stored comments and the session's cached listing to confirm the effect, not
 * just the screen.
 */
package com.bravaza;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravaza.activities.AddCommentActivity;
import com.bravaza.activities.FullScreenImageViewActivity;
import com.bravaza.activities.ListingDetailsActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.fragments.ListingCommentsFragment;
import com.bravaza.fragments.ListingInfoFragment;
import com.bravaza.fragments.ListingMapFragment;
import com.bravaza.fragments.ListingPicturesFragment;
import com.bravaza.fragments.ListingSellerInfoFragment;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galnevel.ilister.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Listing details, tell a friend, comments and replies. */
public class DetailsTest extends AppTestBase {

    /**
     * Starts the main screen, taps the featured cell at the given position (passed as both
     * position and id), and returns the activity that tap started.
     */
    private ListingDetailsActivity openFeatured(int position) throws Exception {
        MainScreenActivity main = start();
        ((GridView) main.findViewById(R.id.featured_listings)).performItemClick(null, position, position);
        return next(ListingDetailsActivity.class);
    }

    /** Shows the page and returns its view. */
    private static View page(ListingDetailsActivity details, int index, Class<? extends Fragment> type) throws Exception {
        // Sets the pager's page first, then polls the fragment manager, because the fragment for
        // that page may appear or resume only after the switch.
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        // A one-element array holds the result because the lambda can only capture effectively
        // final locals.
        final View[] view = new View[1];
        await(() -> {
            for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
                // A fragment of the right type that is not resumed is skipped, so a page that
                // exists but is not shown cannot answer.
                if (type.isInstance(fragment) && fragment.isResumed()) view[0] = fragment.getView();
            }
            return view[0] != null;
        });
        return view[0];
    }

    @Test
    public void detailsShowInfoPicturesMapSellerAndComments() throws Exception {
        ListingDetailsActivity details = openFeatured(0);
        assertEquals("2016 Toyota Corolla", details.getSupportActionBar().getTitle());
        // Five tabs, one for each of the pages at indexes 0 to 4 used below.
        assertEquals(5, details.getSupportActionBar().getTabCount());

        View info = page(details, 0, ListingInfoFragment.class);
        assertEquals("2016 Toyota Corolla", ((TextView) info.findViewById(R.id.listing_caption)).getText().toString());
        assertTrue(showsText(info, "$15500"));
        assertTrue(showsText(info, "Car Features:"));
        assertTrue(showsText(info, "Air Conditioning"));

        View pictures = page(details, 1, ListingPicturesFragment.class);
        GridView grid = (GridView) pictures.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping picture 1 of 3 must open the full-screen pager on that same picture, so its
        // current item is 1 and its count is 3.
        grid.performItemClick(null, 1, 1);
        FullScreenImageViewActivity full = next(FullScreenImageViewActivity.class);
        ViewPager fullPager = (ViewPager) full.findViewById(R.id.pager);
        assertEquals(3, fullPager.getAdapter().getCount());
        assertEquals(1, fullPager.getCurrentItem());
        click(full, R.id.close_button);
        assertTrue(full.isFinishing());

        View map = page(details, 2, ListingMapFragment.class);
        MapView mapView = (MapView) map.findViewById(R.id.map);
        // The map view stays hidden until the map is ready, so the camera checks wait for it to
        // become visible.
        await(() -> mapView.getVisibility() == View.VISIBLE);
        GoogleMap googleMap = mapView.getMap();
        assertEquals(39.78, googleMap.getCameraTarget().latitude, 1e-9);
        assertEquals(10f, googleMap.getZoom(), 0f);
        assertEquals("2016 Toyota Corolla", googleMap.getMarkers().get(0).getTitle());
        assertEquals(View.VISIBLE, map.findViewById(R.id.hint).getVisibility());
        // The first tap on the map turns on scroll gestures and hides the hint above it.
        mapView.performClick();
        assertTrue(googleMap.getUiSettings().isScrollGesturesEnabled());
        assertEquals(View.GONE, map.findViewById(R.id.hint).getVisibility());

        View seller = page(details, 3, ListingSellerInfoFragment.class);
        assertEquals("Acme Motors (John Doe)", ((TextView) seller.findViewById(R.id.seller_name)).getText().toString());
        assertTrue(showsText(seller, "sales@acme-motors.example.com"));
        assertTrue(showsText(seller, "Phone Number"));

        View comments = page(details, 4, ListingCommentsFragment.class);
        ListView thread = (ListView) comments.findViewById(R.id.comments);
        // The comments load after the page is shown, so the adapter may still be null when the
        // view first exists.
        await(() -> thread.getAdapter() != null);
        assertEquals(4, thread.getAdapter().getCount());
        View reply = thread.getAdapter().getView(2, null, thread);
        assertEquals("Thanks", ((TextView) reply.findViewById(R.id.title)).getText().toString());
        // Row 2 is a reply to row 1, and it is told apart from a top-level comment by its larger
        // left padding.
        assertTrue(reply.getPaddingLeft() > thread.getAdapter().getView(1, null, thread).getPaddingLeft());
        assertEquals("Administrator", ((TextView) thread.getAdapter().getView(3, null, thread).findViewById(R.id.user)).getText().toString());

        // the map's page made again shows the known position without loading
        View mapAgain = page(details, 2, ListingMapFragment.class);
        // A different view object proves the map page was built again, not reused, so the checks
        // below cover the rebuilt state.
        assertNotSame(map, mapAgain);
        assertEquals(View.GONE, mapAgain.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, mapAgain.findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void detailsWithoutPicturesLocationOrUser() throws Exception {
        // Marks only the listing with sid 12 as featured, so featured position 0 opens that
        // listing, which has no pictures, no location and no user.
        for (ObjectNode l : server.listings()) l.put("feature_featured", l.get("sid").asInt() == 12);
        ListingDetailsActivity details = openFeatured(0);
        View pictures = page(details, 1, ListingPicturesFragment.class);
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.no_pictures).getVisibility());
        View map = page(details, 2, ListingMapFragment.class);
        TextView error = (TextView) map.findViewById(R.id.map_error);
        // The map page reports that it has no location only after it tries to load, so the test
        // waits for the error text.
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No map for this listing", error.getText().toString());
        View seller = page(details, 3, ListingSellerInfoFragment.class);
        // With no user on the listing, the seller page names the administrator in place of a
        // seller.
        assertEquals("Posted by the administrator", ((TextView) seller.findViewById(R.id.seller_name)).getText().toString());
    }

    @Test
    public void tellAFriendSharesTheListing() throws Exception {
        ListingDetailsActivity details = openFeatured(0);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.tell_friend));
        // Runs the queued main-looper work so the share dialog is actually shown before the test
        // looks it up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) latestDialogWith(R.id.comments);
        ((EditText) dialog.findViewById(R.id.comments)).setText("Have a look");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The share goes through a system chooser, and the real share intent is carried inside it
        // as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Only the prefix of the URL is checked, because the local server's port after the host
        // changes from run to run.
        assertTrue(text, text.startsWith("Listing ID: 1 \"2016 Toyota Corolla\"\nListing URL: http://127.0.0.1:"));
        assertTrue(text, text.contains("Posted by: John Doe on 2026-11-20"));
        // The message is expected to have no "Recommended by" line in this case, and to end with
        // the text typed into the dialog under "Comments:".
        assertFalse(text, text.contains("Recommended by"));
        assertTrue(text, text.endsWith("Comments:\nHave a look"));
    }

    /**
     * The click on the add button asks for a login first, and only after the login is answered
     * does the comment screen open.
     */
    private AddCommentActivity addCommentAfterLogin(View button) throws Exception {
        button.performClick();
        login("jane", "jane-secret");
        return next(AddCommentActivity.class);
    }

    @Test
    public void commentAndReplyArePostedAfterLogin() throws Exception {
        ListingDetailsActivity details = openFeatured(0);
        View comments = page(details, 4, ListingCommentsFragment.class);
        AddCommentActivity add = addCommentAfterLogin(comments.findViewById(R.id.add_comment));
        ((EditText) add.findViewById(R.id.title)).setText("Price");
        // A comment with a title but no body is rejected, and the dialog lists the missing
        // comment.
        clickButton(add, "Add comment");
        await(() -> dialogTitled("Please correct the following") != null);
        assertTrue(showsText(dialogTitled("Please correct the following").getWindow().getDecorView(), "Comment is required"));

        ((EditText) add.findViewById(R.id.comment)).setText("Is the price negotiable?");
        clickButton(add, "Add comment");
        await(add::isFinishing);
        assertEquals("Your comment was added", ShadowToast.getTextOfLatestToast());
        // A successful post drops the listing's cached comments (set to null), so the comment list
        // must be fetched again.
        assertNull(AppSession.currentListing.comments);
        // The thread showed 4 comments before, so the new comment is the fifth one the server
        // stores, at index 4.
        assertEquals("Is the price negotiable?", server.comments().get(4).get("comment").asText());

        ListView thread = (ListView) comments.findViewById(R.id.comments);
        // The reply button sits on each row; row 1 here is a top-level comment.
        View replyButton = thread.getAdapter().getView(1, null, thread).findViewById(R.id.add_reply);
        replyButton.performClick();
        AddCommentActivity reply = next(AddCommentActivity.class);
        ((EditText) reply.findViewById(R.id.title)).setText("Re");
        ((EditText) reply.findViewById(R.id.comment)).setText("See you then");
        clickButton(reply, "Add comment");
        await(reply::isFinishing);
        // The reply is stored after the comment at index 4, so it is at index 5, and its parent is
        // 2, the id of the comment in row 1.
        assertEquals(2, server.comments().get(5).get("parent").asInt());
    }
}
