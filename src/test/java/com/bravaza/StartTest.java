package com.bravaza;

import android.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.bravaza.activities.AddListingMetadataActivity;
import com.bravaza.activities.AppLoadingActivity;
import com.bravaza.activities.ContactUsActivity;
import com.bravaza.activities.ListingDetailsActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.activities.SearchFormActivity;
import com.bravaza.backend.ApiClient;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.User;
import com.bravaza.backend.LoginResponseHandler;
import com.galnevel.ilister.R;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, main screen, left menu, login and logout. */
public class StartTest extends AppTestBase {

    @Test
    public void startLoadsFormsProfileAndFeaturedListings() throws Exception {
        // a login kept in the cookie store from an earlier run
        AppSession.objectMapper = new com.fasterxml.jackson.databind.ObjectMapper();
        // A one-element array lets the anonymous handler pass the user back, because an inner
        // class may only capture effectively final locals.
        final User[] user = new User[1];
        new ApiClient(RuntimeEnvironment.getApplication()).login("jane", "jane-secret",
                new LoginResponseHandler(Robolectric.setupActivity(android.app.Activity.class)) {
                    @Override
                    public void onSuccess(User u) {
                        user[0] = u;
                    }
                });
        // Waits until `onSuccess` has stored the user, so the login has finished before the app is
        // started.
        await(() -> user[0] != null);

        // No login happens after this point, so "Jane Roe" can only come from the login made
        // above.
        start();
        assertEquals(11, AppSession.searchForms.size());
        assertEquals("Jane Roe", AppSession.currentUser.getFullName());
        assertEquals(4, AppSession.featuredListings.size());
    }

    @Test
    public void startWithoutServerShowsErrorAndCloses() throws Exception {
        // With the server stopped, every call the loading screen makes fails.
        server.stop();
        ActivityController<AppLoadingActivity> loading = Robolectric.buildActivity(AppLoadingActivity.class).setup();
        // On failure the loading activity closes itself and shows a toast instead of opening the
        // main screen.
        await(() -> loading.get().isFinishing());
        assertEquals("The service is not available. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainScreenShowsFormsActionsAndFeaturedListings() throws Exception {
        MainScreenActivity main = start();
        GridView forms = (GridView) main.findViewById(R.id.search_icons);
        assertEquals(11, forms.getAdapter().getCount());
        // Cell 0 is the cars form, checked through the drawable resource its icon was created
        // from.
        ImageView carIcon = (ImageView) forms.getAdapter().getView(0, null, forms).findViewById(R.id.search_form_icon);
        assertEquals(R.drawable.search_icon_car, shadowOf(carIcon.getDrawable()).getCreatedFromResId());
        GridView actions = (GridView) main.findViewById(R.id.action_icons);
        assertEquals(4, actions.getAdapter().getCount());
        GridView featured = (GridView) main.findViewById(R.id.featured_listings);
        assertEquals(View.VISIBLE, featured.getVisibility());
        assertEquals(4, featured.getAdapter().getCount());

        // Clicking position 2 opens the third featured listing, whose details title is asserted
        // below.
        featured.performItemClick(null, 2, 2);
        ListingDetailsActivity details = next(ListingDetailsActivity.class);
        assertEquals("2021 Ford F-150", details.getSupportActionBar().getTitle());
        // Action position 3 opens the contact screen.
        actions.performItemClick(null, 3, 3);
        next(ContactUsActivity.class);
    }

    @Test
    public void mainScreenHidesFeaturedCaptionWithoutFeaturedListings() throws Exception {
        // `listings()` gives the server's live listing list, so clearing the flag before `start()`
        // leaves no featured listing in any answer.
        for (com.fasterxml.jackson.databind.node.ObjectNode l : server.listings()) l.put("feature_featured", false);
        MainScreenActivity main = start();
        assertEquals(View.GONE, main.findViewById(R.id.featured_listings_caption).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.featured_listings).getVisibility());
    }

    @Test
    public void leftMenuListsItemsOpensScreensAndCloses() throws Exception {
        MainScreenActivity main = start();
        DrawerLayout drawer = drawer(main);
        // The home button opens the drawer; the state is read only after `settle(drawer)`.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // These are the 16 entries shown while logged out.
        assertEquals(Arrays.asList("Main screen", "Login", "Search", "Cars", "Homes for Sale", "Homes for Rent",
                "For Sale", "Want Ads", "Jobs", "Services", "Personals", "Community", "Housing", "Other",
                "Feedback", "Contact us"), menuItems(main));

        // Choosing a category entry closes the drawer and opens that search form under the
        // category's title.
        clickMenuItem(main, "Jobs");
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals("Jobs", next(SearchFormActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void loginKeepsDialogOnWrongPasswordThenRunsPendingAction() throws Exception {
        MainScreenActivity main = start();
        GridView actions = (GridView) main.findViewById(R.id.action_icons);
        // Action 0 needs a login, so it opens the login dialog and is held back until a login
        // succeeds.
        actions.performItemClick(null, 0, 0);
        AlertDialog dialog = login("jane", "wrong");
        // The server's error text comes back as a toast, while the dialog stays open and no user
        // is set.
        await(() -> "Incorrect username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertNull(AppSession.currentUser);

        // Logging in again from the same dialog runs the held-back action, which opens the
        // add-listing screen.
        login("jane", "jane-secret");
        next(AddListingMetadataActivity.class);
        assertFalse(dialog.isShowing());
        assertEquals("Jane Roe", AppSession.currentUser.getFullName());
        // "Login" is replaced by the user's name, followed by four account entries.
        assertEquals(Arrays.asList("Main screen", "Jane Roe", "Add listing", "My listings", "Saved listings", "Logout", "Search"),
                menuItems(main).subList(0, 7));
    }

    @Test
    public void menuLoginAndLogout() throws Exception {
        MainScreenActivity main = start();
        clickMenuItem(main, "Login");
        login("acme", "acme-secret");
        await(() -> AppSession.currentUser != null);
        // 16 entries, minus "Login", plus the user's name, plus 4 account entries, gives 20.
        assertEquals(20, menuItems(main).size());

        clickMenuItem(main, "Logout");
        // Logout starts the main screen again.
        next(MainScreenActivity.class);
        assertNull(AppSession.currentUser);
        // The saved cookies are cleared as well, so a later start is not logged in.
        assertTrue(new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().isEmpty());
        assertEquals(16, menuItems(main).size());
    }
}
