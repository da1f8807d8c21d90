package com.bravaza;

import android.os.Looper;

import com.bravaza.activities.AppLoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void startWithoutServerClosesWithToast() throws Exception {
        ActivityController<AppLoadingActivity> c = Robolectric.buildActivity(AppLoadingActivity.class).setup();
        for (int i = 0; i < 1000 && !c.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.get().isFinishing());
        assertEquals("The service is not available. Please try again later.", ShadowToast.getTextOfLatestToast());
    }
}
