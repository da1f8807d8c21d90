/*
 * Tests for the signed-in user's screens: saved listings, my listings with their context-menu
 * actions, adding a listing with field errors and pictures, and editing a listing across an
 * activity recreation. openAction reaches each screen through the main screen's action grid and a
 * login. Actions are driven by context items and by confirm(), which presses OK on the newest
 * dialog. The picture helpers imitate the gallery. openGallery taps the add cell and picks
 * Gallery, and galleryAnswer writes a real PNG and registers a cursor that resolves the picked URI
 * to that file. Each test checks both the screen and the stub server's stored state.
 */
package com.bravaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.bravaza.activities.AddListingActivity;
import com.bravaza.activities.AddListingMetadataActivity;
import com.bravaza.activities.EditListingActivity;
import com.bravaza.activities.InputFormActivity;
import com.bravaza.activities.ListingDetailsActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.activities.MyListingsActivity;
import com.bravaza.activities.SavedListingsActivity;
import com.bravaza.backend.AppSession;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.galnevel.ilister.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Saved listings, my listings, adding and editing a listing. */
public class ListingsTest extends AppTestBase {

    /** Signs in from the main screen's action at the given position and opens its screen. */
    private <T extends Activity> T openAction(int position, Class<T> type) throws Exception {
        MainScreenActivity main = start();
        ((GridView) main.findViewById(R.id.action_icons)).performItemClick(null, position, position);
        // The action needs a signed-in user, so the tap first asks for a login, and the requested
        // screen opens after it.
        login("jane", "jane-secret");
        return next(type);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listingsList);
    }

    private static void confirm() {
        // Runs pending main-looper work so the confirmation dialog exists before it is looked up
        // and its positive button pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) latestDialogWith(android.R.id.button1)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void savedListingsShowViewAndRemove() throws Exception {
        SavedListingsActivity saved = openAction(2, SavedListingsActivity.class);
        await(() -> list(saved).getAdapter() != null);
        // User 1 has exactly one saved listing in the stub data.
        assertEquals("Listings found: 1", saved.getSupportActionBar().getSubtitle());
        assertEquals("2015 Honda Civic", ((TextView) list(saved).getAdapter().getView(0, null, list(saved)).findViewById(R.id.caption)).getText().toString());
        saved.onContextItemSelected(contextItem(R.id.view_listing, 0));
        assertEquals("2015 Honda Civic", next(ListingDetailsActivity.class).getSupportActionBar().getTitle());

        // Deleting from saved listings only removes the bookmark; the server's saved list for user
        // 1 becomes empty.
        saved.onContextItemSelected(contextItem(R.id.delete, 0));
        await(() -> "The listing was removed from saved listings".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(saved).getAdapter().getCount());
        assertTrue(server.savedListings(1).isEmpty());
    }

    /** The titles that the row's context menu offers. */
    private static List<String> contextMenu(MyListingsActivity activity, int position) {
        // Records the title that the activity puts into the context menu, so the test can check
        // which actions are offered without a real menu.
        List<String> titles = new ArrayList<>();
        ContextMenu menu = (ContextMenu) Proxy.newProxyInstance(ContextMenu.class.getClassLoader(), new Class<?>[]{ContextMenu.class},
                (proxy, method, args) -> {
                    // Only the four-argument add, whose fourth argument is the title, is recorded;
                    // every other call on the proxy returns null.
                    if (method.getName().equals("add") && args.length == 4) titles.add(args[3].toString());
                    return null;
                });
        // The menu info carries the row position, which decides the actions offered for that row.
        activity.onCreateContextMenu(menu, list(activity), new AdapterView.AdapterContextMenuInfo(null, position, position));
        return titles;
    }

    @Test
    public void myListingsDeactivateAndDelete() throws Exception {
        MyListingsActivity mine = openAction(1, MyListingsActivity.class);
        await(() -> list(mine).getAdapter() != null);
        assertEquals("Listings found: 8", mine.getSupportActionBar().getSubtitle());
        View row = list(mine).getAdapter().getView(0, null, list(mine));
        assertEquals("Active", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals(Arrays.asList("View listing", "Edit", "Deactivate", "Delete"), contextMenu(mine, 0));

        // Context item 2 on row 0 asks to deactivate; it runs only after confirm() presses OK.
        mine.onContextItemSelected(contextItem(2, 0));
        confirm();
        await(() -> "The listing was deactivated".equals(ShadowToast.getTextOfLatestToast()));
        row = list(mine).getAdapter().getView(0, null, list(mine));
        assertEquals("Deactivated", ((TextView) row.findViewById(R.id.status)).getText().toString());
        // Row 0 is listing 2 on the server, which is now stored as inactive.
        assertFalse(server.listing(2).get("active").asBoolean());
        // Once the listing is deactivated, the menu no longer offers Deactivate.
        assertEquals(Arrays.asList("View listing", "Edit", "Delete"), contextMenu(mine, 0));

        // The sid is read before the delete, because the row disappears from the user's listings
        // afterwards.
        int deleted = AppSession.currentUser.listings.get(1).getSid();
        // Context item 3 on row 1 deletes; the count drops from 8 to 7 and the server no longer
        // has that listing.
        mine.onContextItemSelected(contextItem(3, 1));
        confirm();
        await(() -> "The listing was deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Listings found: 7", mine.getSupportActionBar().getSubtitle());
        assertNull(server.listing(deleted));
    }

    /** Picks a picture in the gallery: the add cell, then Gallery, then the gallery's answer. */
    private void addGalleryPicture(InputFormActivity form) throws Exception {
        ShadowActivity.IntentForResult pick = openGallery(form);
        // The answer is delivered for the pick intent that the form started, as a successful
        // result.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, galleryAnswer(form));
    }

    /** Taps the add cell, then Gallery, and gives the gallery's request. */
    private static ShadowActivity.IntentForResult openGallery(InputFormActivity form) throws Exception {
        GridView pictures = (GridView) form.findViewById(R.id.pictures);
        // The add cell is the last cell of the pictures grid.
        pictures.performItemClick(null, pictures.getAdapter().getCount() - 1, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first entry of the picture-source dialog is Gallery.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Takes the next activity started on the application out of the queue, so it is not seen
        // by later lookups of started activities.
        shadowOf(form.getApplication()).getNextStartedActivity();
        return pick;
    }

    /** The gallery's answer: a picture that the content resolver knows by its file path. */
    private static Intent galleryAnswer(InputFormActivity form) throws Exception {
        // A real 40×30 PNG is written so the form can load the picked file.
        File file = File.createTempFile("gallery", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri picked = Uri.parse("content://gallery/images/7");
        // The fake cursor always has a first row, maps every column name to index 0, and returns
        // the file path for any column, so a query for the picked URI resolves to the temp file.
        shadowOf(form.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return 0; }
            @Override public String getString(int column) { return file.getAbsolutePath(); }
            @Override public void close() { }
        });
        return new Intent().setData(picked);
    }

    /** Types the keys into the view as a keyboard does. */
    private static void type(View view, int... keyCodes) {
        // Each key is sent as a down event then an up event, so the field's key handling sees it
        // as typed.
        for (int code : keyCodes) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void addListingShowsFieldErrorsThenSavesWithPictures() throws Exception {
        AddListingMetadataActivity metadata = openAction(0, AddListingMetadataActivity.class);
        RadioGroup categories = (RadioGroup) metadata.findViewById(R.id.listing_categories);
        // The category list loads asynchronously; the test waits for all 11 category buttons.
        await(() -> categories.getChildCount() == 11);
        // Half the package group's children count is expected to be 2.
        assertEquals(2, ((RadioGroup) metadata.findViewById(R.id.listing_packages)).getChildCount() / 2);
        View homesForSale = categories.getChildAt(8);
        assertEquals("Homes for Sale", ((TextView) homesForSale).getText().toString());
        // The category at index 8 is indented by a left margin.
        assertTrue(((android.view.ViewGroup.MarginLayoutParams) homesForSale.getLayoutParams()).leftMargin > 0);
        clickButton(metadata, "Proceed");
        AddListingActivity form = next(AddListingActivity.class);
        assertTrue(showsText(form.getWindow().getDecorView(), "Car Information"));

        Spinner make = (Spinner) ((android.view.ViewGroup) input(form, "MakeModel")).getChildAt(0);
        // Make entry 1 is chosen and no model, so the saved listing stores only that level, as
        // "[1]".
        make.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText price = (EditText) input(form, "Price");
        // The price field accepts digits and a period but drops the letter, so the keys 9, ., 5
        // and X give "9.5".
        type(price, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_X);
        assertEquals("9.5", price.getText().toString());
        EditText comments = (EditText) input(form, "SellerComments");
        // Enter in the comments field inserts a line break instead of leaving the field.
        type(comments, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_B);
        assertEquals("a\nb", comments.getText().toString());
        // setText skips the key filtering, so "cheap" reaches the form's own validation.
        price.setText("cheap");
        clickButton(form, "Save");
        await(() -> "Please correct the marked fields".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save keeps the user's invalid text in the field.
        assertEquals("cheap", ((EditText) input(form, "Price")).getText().toString());
        assertTrue(showsText(form.getWindow().getDecorView(), "Price must be a number"));
        assertTrue(showsText(form.getWindow().getDecorView(), "Year is required"));

        ((EditText) input(form, "Price")).setText("9999");
        ((EditText) input(form, "Year")).setText("2020");
        // Three gallery pictures plus the add cell make 4 cells; tapping the add cell at index 3
        // then reports the limit.
        for (int i = 0; i < 3; i++) addGalleryPicture(form);
        assertEquals(4, ((GridView) form.findViewById(R.id.pictures)).getAdapter().getCount());
        GridView pictures = (GridView) form.findViewById(R.id.pictures);
        pictures.performItemClick(null, 3, 0);
        assertEquals("No more pictures can be added", ShadowToast.getTextOfLatestToast());
        clickButton(form, "Save");
        next(MyListingsActivity.class);
        assertEquals("Your listing was saved", ShadowToast.getTextOfLatestToast());
        // The new listing gets sid 28 on the stub server and is stored as active with 3 pictures.
        ObjectNode added = server.listing(28);
        assertTrue(added.get("active").asBoolean());
        assertEquals("[1]", added.get("values").get("MakeModel").toString());
        assertEquals(9999, added.get("values").get("Price").asInt());
        assertEquals(3, added.get("pictures").size());
    }

    @Test
    public void editListingDeletesAPictureAndSaves() throws Exception {
        MyListingsActivity mine = openAction(1, MyListingsActivity.class);
        await(() -> list(mine).getAdapter() != null);
        mine.onContextItemSelected(contextItem(1, 0));
        // The controller is kept so the same form can be recreated later.
        ActivityController<EditListingActivity> controller = nextController(EditListingActivity.class);
        EditListingActivity form = controller.get();
        assertEquals("21900", ((EditText) input(form, "Price")).getText().toString());
        assertEquals("Camry", ((Spinner) ((android.view.ViewGroup) input(form, "MakeModel")).getChildAt(1)).getSelectedItem().toString());
        // the gallery answers a form that was recreated meanwhile
        ShadowActivity.IntentForResult pick = openGallery(form);
        // The form is recreated between starting the gallery and getting its answer, and the
        // result is delivered to the new instance with the original request code.
        form = controller.recreate().get();
        shadowOf(form).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, galleryAnswer(form));
        GridView pictures = (GridView) form.findViewById(R.id.pictures);
        // Two existing pictures, one added and the add cell make 4 cells; deleting picture 0
        // leaves 2 pictures for the server.
        assertEquals(4, pictures.getAdapter().getCount());
        pictures.performItemClick(null, 0, 0);
        confirm();
        ((EditText) input(form, "Price")).setText("19500");
        clickButton(form, "Save");
        await(form::isFinishing);
        assertEquals("Your listing was saved", ShadowToast.getTextOfLatestToast());
        assertEquals(19500, server.listing(2).get("values").get("Price").asInt());
        assertEquals(2, server.listing(2).get("pictures").size());
    }
}
