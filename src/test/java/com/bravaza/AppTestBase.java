package com.bravaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.bravaza.activities.AppLoadingActivity;
import com.bravaza.activities.MainScreenActivity;
import com.bravaza.backend.AppSession;
import com.bravaza.config.FieldsSection;
import com.bravaza.fields.Field;
import com.bravaza.stubs.ListingsApiServer;
import com.galnevel.ilister.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API replacement, which each test gets fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ListingsApiServer server;

    @Before
    public void startServer() throws Exception {
        AppSession.searchForms = null;
        AppSession.currentUser = null;
        AppSession.featuredListings = null;
        server = new ListingsApiServer(port());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static int port() {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_base_url)).getPort();
    }

    /** Runs the main looper, so that the server's replies arrive, until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out; toast: " + ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next activity that the app starts, and creates, starts and resumes it. */
    public static <T extends Activity> T next(Class<T> type) throws Exception {
        return nextController(type).get();
    }

    /** As next, giving the activity's controller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> nextController(Class<T> type) throws Exception {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(intent[0].getComponent());
        Class<? extends Activity> started = (Class<? extends Activity>) Class.forName(intent[0].getComponent().getClassName());
        assertTrue(started.getName(), type.isAssignableFrom(started));
        return (ActivityController<T>) Robolectric.buildActivity(started, intent[0]).setup();
    }

    /** Starts the app from its launcher and returns the main screen. */
    public static MainScreenActivity start() throws Exception {
        Robolectric.buildActivity(AppLoadingActivity.class).setup();
        return next(MainScreenActivity.class);
    }

    /** Fills the login dialog that is showing and presses its Login button. */
    protected static AlertDialog login(String username, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) latestDialogWith(R.id.username);
        ((EditText) dialog.findViewById(R.id.username)).setText(username);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The last dialog shown that holds the view with the given id. */
    protected static Dialog latestDialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(id) != null) return dialogs.get(i);
        }
        throw new AssertionError("no such dialog");
    }

    /** Whether a view below the given one shows the text. */
    protected static boolean showsText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** The last dialog shown with the given title, or null. */
    protected static Dialog dialogTitled(String title) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (title.equals(String.valueOf(shadowOf(dialogs.get(i)).getTitle()))) return dialogs.get(i);
        }
        return null;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** The left menu's drawer of a screen that has one. */
    protected static DrawerLayout drawer(Activity activity) {
        return (DrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Lets the drawer's slide run to its end, which Robolectric's missing drawing never does. */
    protected static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /** The captions of the left menu's items. */
    protected static List<String> menuItems(Activity activity) {
        ListView menu = (ListView) drawer(activity).getChildAt(1);
        List<String> captions = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            captions.add(((TextView) menu.getAdapter().getView(i, null, menu)).getText().toString());
        }
        return captions;
    }

    /** Clicks the left menu's item with the given caption. */
    protected static void clickMenuItem(Activity activity, String caption) {
        ListView menu = (ListView) drawer(activity).getChildAt(1);
        menu.getAdapter().getView(menuItems(activity).indexOf(caption), null, menu).performClick();
    }

    /** Clicks the button that shows the given text. */
    protected static void clickButton(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && view.isShown()) {
                assertTrue(view.performClick());
                return;
            }
        }
        fail("no button " + text);
    }

    /** Drags a thumb of the bar from one x to another. */
    protected static void drag(View bar, float fromX, float toX) {
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** A context menu item with the given id, chosen on the list row at the given position. */
    protected static MenuItem contextItem(int id, int position) {
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[]{MenuItem.class},
                (proxy, method, args) -> method.getName().equals("getItemId") ? (Object) id
                        : method.getName().equals("getMenuInfo") ? info : null);
    }

    /** The form's input view of the field with the given id. */
    protected static View input(Activity form, String id) {
        for (FieldsSection section : AppSession.currentInputForm.sections) {
            for (Field field : section.fields) {
                if (field != null && field.id.equals(id)) return form.findViewById(field.sid);
            }
        }
        throw new AssertionError("no field " + id);
    }
}
