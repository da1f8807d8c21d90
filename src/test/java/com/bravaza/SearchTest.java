/*
 * Tests of the search form, the my-location button, the results list with paging and its retry,
 * the sort menu, and saving a listing from the results. Geocoder is replaced for this class by
 * GeocoderShadow, which answers whatever addresses a test puts in its static list. openForm
 * reaches the form through the main screen's search icons. fieldView finds a field's widget by
 * using its sid as the view id and the field's position in the session's current search form.
 * Results tests start from searchAllCars, which searches with an untouched form. After a search
 * the tests read both the results list and AppSession.currentSearch.
 */
package com.bravaza;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravaza.activities.MainScreenActivity;
import com.bravaza.activities.SearchFormActivity;
import com.bravaza.activities.SearchResultsActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.data_classes.Listing;
import com.bravaza.listeners.MoreListingsListener;
import com.bravaza.stubs.ListingsApiServer;
import com.galnevel.ilister.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Search form, my location, results, sorting and saving a listing. */
@Config(shadows = GeocoderShadow.class)
public class SearchTest extends AppTestBase {

    /**
     * Taps the search icon at the given position, which picks the search form, and returns the
     * form screen.
     */
    private SearchFormActivity openForm(int position) throws Exception {
        MainScreenActivity main = start();
        ((GridView) main.findViewById(R.id.search_icons)).performItemClick(null, position, position);
        return next(SearchFormActivity.class);
    }

    private static View fieldView(SearchFormActivity form, int index) {
        return form.findViewById(AppSession.currentSearchForm.fields.get(index).sid);
    }

    @Test
    public void searchSendsEachFieldsCriteriaAndOpensResults() throws Exception {
        SearchFormActivity form = openForm(0);
        ViewGroup tree = (ViewGroup) fieldView(form, 0);
        ((Spinner) tree.getChildAt(0)).setSelection(1);
        // Choosing make 1 loads the model spinner, which the test waits on until it holds 3
        // entries.
        await(() -> ((Spinner) tree.getChildAt(1)).getCount() == 3);
        ((Spinner) tree.getChildAt(1)).setSelection(1);
        View year = ((ViewGroup) fieldView(form, 2)).getChildAt(1);
        await(() -> year.getWidth() > 0);
        // Dragging the year bar's lower thumb from the left edge to the middle sets a minimum,
        // shown as "Above 2008" and sent as Year[not_less].
        drag(year, 0, year.getWidth() / 2f);
        assertEquals("Above 2008", ((TextView) fieldView(form, 2).findViewById(R.id.field_value)).getText().toString());
        ((CheckBox) fieldView(form, 10)).setChecked(true);
        // Field 10 is the pictures checkbox, sent as pictures[more] = 0.
        clickButton(form, "Search");

        SearchResultsActivity results = next(SearchResultsActivity.class);
        assertEquals("11", AppSession.currentSearch.criteria.get("MakeModel[tree][1]"));
        assertEquals("2008", AppSession.currentSearch.criteria.get("Year[not_less]"));
        assertEquals("0", AppSession.currentSearch.criteria.get("pictures[more]"));
        // Exactly 3 criteria: for a tree only the deepest chosen level is sent
        // (MakeModel[tree][1]), not the make level too.
        assertEquals(3, AppSession.currentSearch.criteria.size());
        ListView list = (ListView) results.findViewById(R.id.listingsList);
        assertEquals(2, list.getAdapter().getCount());
        for (Listing listing : AppSession.currentSearch.result.listings) {
            assertTrue(listing.getCaption().endsWith("Toyota Corolla"));
        }
    }

    @Test
    public void searchFindingNothingShowsToast() throws Exception {
        SearchFormActivity form = openForm(0);
        ViewGroup tree = (ViewGroup) fieldView(form, 0);
        // a make with no models leaves only the hint at the model level
        ((Spinner) tree.getChildAt(0)).setSelection(4);
        await(() -> true);
        // A count of 1 means the model spinner holds only its hint entry.
        assertEquals(1, ((Spinner) tree.getChildAt(1)).getCount());
        clickButton(form, "Search");
        await(() -> "Nothing found".equals(ShadowToast.getTextOfLatestToast()));
        // With no results, no results screen is started, only the toast is shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void myLocationFillsCityZipCodeAndState() throws Exception {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.27);
        location.setLongitude(-97.74);
        location.setTime(1);
        // GPS is enabled with a known last location, so the button has a position to look up.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setLocality("Austin");
        address.setPostalCode("73301");
        address.setAdminArea("Texas");
        // Any coordinates now geocode to this one address.
        GeocoderShadow.addresses = Collections.singletonList(address);

        SearchFormActivity form = openForm(0);
        clickButton(form, "My location");
        // City is field 5, state field 6 and zip code field 7; the lookup is asynchronous, so the
        // test waits for the city.
        await(() -> ((EditText) fieldView(form, 5)).getText().toString().equals("Austin"));
        assertEquals("73301", ((EditText) fieldView(form, 7)).getText().toString());
        assertEquals("Texas", ((Spinner) fieldView(form, 6)).getSelectedItem().toString());
    }

    @Test
    public void myLocationWithoutLocationShowsToastAndIsHiddenWithoutLocationFields() throws Exception {
        SearchFormActivity form = openForm(0);
        clickButton(form, "My location");
        // No provider or location is set in this test, so the lookup fails right away with a
        // toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app could not get the current location"));

        form.finish();
        // Form 7 is placed in the session before the activity is set up; this form has no location
        // fields, so the my-location button is hidden.
        AppSession.currentSearchForm = AppSession.searchForms.get(7);
        SearchFormActivity personals = org.robolectric.Robolectric.setupActivity(SearchFormActivity.class);
        assertEquals(View.GONE, personals.findViewById(R.id.my_location_button).getVisibility());
    }

    private SearchResultsActivity searchAllCars() throws Exception {
        SearchFormActivity form = openForm(0);
        clickButton(form, "Search");
        return next(SearchResultsActivity.class);
    }

    @Test
    public void resultsShowRowsAndLoadTheNextPageAtTheEnd() throws Exception {
        SearchResultsActivity results = searchAllCars();
        assertEquals("Listings found: 12", results.getSupportActionBar().getSubtitle());
        ListView list = (ListView) results.findViewById(R.id.listingsList);
        // 12 listings match, but only the first page of 10 rows is loaded; the loading footer is
        // not counted.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2016 Toyota Corolla", ((TextView) first.findViewById(R.id.caption)).getText().toString());
        ViewGroup fields = (ViewGroup) first.findViewById(R.id.fields);
        assertEquals("$15500", ((TextView) fields.getChildAt(0)).getText().toString());
        assertEquals("Mileage: 62000", ((TextView) fields.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.picture).getVisibility());
        assertEquals(R.drawable.regular_list_item, shadowOf(first.getBackground()).getCreatedFromResId());
        View second = list.getAdapter().getView(1, null, list);
        // Row 0 uses the regular background and row 1 the highlighted one.
        assertEquals(R.drawable.highlighted_list_item, shadowOf(second.getBackground()).getCreatedFromResId());
        View third = list.getAdapter().getView(2, null, list);
        // Row 2 has no picture, so the default picture is shown and the picture view is gone.
        assertEquals(View.VISIBLE, third.findViewById(R.id.default_picture).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.picture).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(3, null, list).findViewById(R.id.sponsored).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(7, null, list).findViewById(R.id.sold).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.sold).getVisibility());

        list.setSelection(9);
        // Selecting row 9 brings position 10, the footer, into view.
        await(() -> list.getLastVisiblePosition() == 10);
        // the loading footer is no item that a tap or a key can pick
        assertFalse(list.getAdapter().isEnabled(10));

        // a failed next page is asked for again on the next scroll
        MoreListingsListener more = (MoreListingsListener) shadowOf(list).getOnScrollListener();
        // With the server stopped, the scroll-to-idle event triggers a fetch that fails; fetching
        // is cleared again and the service toast is shown.
        server.stop();
        more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> !more.fetching && "The service is not available. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        // A new server on the same port lets the second idle event load the last 2 listings, 12 in
        // all, after which the footer is removed.
        server = new ListingsApiServer(port());
        server.start();
        more.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> AppSession.currentSearch.result.listings.size() == 12);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(12, list.getAdapter().getCount());
    }

    @Test
    public void sortByChoosesAndTogglesTheOrder() throws Exception {
        SearchResultsActivity results = searchAllCars();
        Menu menu = new MenuBuilder(results);
        results.onCreateOptionsMenu(menu);
        Menu sortBy = menu.findItem(R.id.sort_by).getSubMenu();
        // The sort submenu holds three orders.
        assertEquals(3, sortBy.size());
        results.onOptionsItemSelected(sortBy.getItem(1));
        // The first choice of Price sorts with the newest-to-highest price first (▼), so the F-150
        // leads.
        await(() -> AppSession.currentSearch.result.listings.get(0).getCaption().equals("2024 Ford F-150"));
        results.onPrepareOptionsMenu(menu);
        assertEquals("\u25BC Price", sortBy.getItem(1).getTitle().toString());
        // An item not in use is padded with spaces where the arrow would be.
        assertEquals("   Posted", sortBy.getItem(0).getTitle().toString());

        // Choosing Price again flips the order to ascending (▲), so the Focus leads.
        results.onOptionsItemSelected(sortBy.getItem(1));
        await(() -> AppSession.currentSearch.result.listings.get(0).getCaption().equals("2010 Ford Focus"));
        results.onPrepareOptionsMenu(menu);
        assertEquals("\u25B2 Price", sortBy.getItem(1).getTitle().toString());
    }

    @Test
    public void saveListingFromResultsLogsInFirst() throws Exception {
        SearchResultsActivity results = searchAllCars();
        // Saving row 1 while signed out asks for a login first; the save then goes through, and
        // user 1's saved list contains listing 2.
        results.onContextItemSelected(contextItem(R.id.save_listing, 1));
        login("jane", "jane-secret");
        await(() -> "The listing was saved".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.savedListings(1).contains(2));
    }
}
