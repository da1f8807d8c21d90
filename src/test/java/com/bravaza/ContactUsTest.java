/*
 * Opens contact us from the main screen's fourth action icon, sends it without comments and with a
 * malformed email, and checks that the errors dialog appears and nothing is stored. It then fixes
 * both fields and checks that the screen closes with a toast and that the server keeps the
 * message.
 */
package com.bravaza;

import android.widget.EditText;
import android.widget.GridView;

import com.bravaza.activities.ContactUsActivity;
import com.bravaza.activities.MainScreenActivity;
import com.galnevel.ilister.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Contact us. */
public class ContactUsTest extends AppTestBase {

    @Test
    public void contactUsShowsFieldErrorsThenSends() throws Exception {
        MainScreenActivity main = start();
        ((GridView) main.findViewById(R.id.action_icons)).performItemClick(null, 3, 3);
        ContactUsActivity contact = next(ContactUsActivity.class);
        ((EditText) contact.findViewById(R.id.name)).setText("Ann");
        ((EditText) contact.findViewById(R.id.email)).setText("ann-at-example");
        clickButton(contact, "Send");
        // The reply arrives through the main looper, so the test waits for the dialog rather than
        // checking at once.
        await(() -> dialogTitled("Please correct the following") != null);
        // The dialog lists the errors one per line, comments first.
        assertEquals("Comments is required\nEmail is not a valid email address",
                ((android.widget.TextView) dialogTitled("Please correct the following").findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.messages.isEmpty());

        ((EditText) contact.findViewById(R.id.email)).setText("ann@example.com");
        ((EditText) contact.findViewById(R.id.comments)).setText("Hello");
        clickButton(contact, "Send");
        // The screen finishes only on a successful send.
        await(contact::isFinishing);
        assertEquals("Your message was sent", ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", server.messages.get(0).get("email"));
    }
}
