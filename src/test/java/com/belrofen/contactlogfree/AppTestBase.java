package com.belrofen.contactlogfree;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.contactlogfree.device.Device;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the tests: the device stand-in, empty, with the permissions granted as a user
 * would; AsyncTask work runs at once so that a screen's loads are done when idle() returns.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        Device.install();
        Device.grantAllPermissions();
        // AsyncTask work runs on the calling thread, so a load ends before idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the screen as its callers do, with the given extras (or none), and lets it settle. */
    protected <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(app, screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // setup() runs create, start and resume, as a real launch would.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work the screen posted to the main thread while starting.
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app asked to start, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Drops the activities the app asked to start so far. */
    protected void clearStarted() {
        while (nextStarted() != null) ;
    }

    /**
     * Asserts that the screen started nothing since clearStarted() but a permission request, and
     * that the permission it asked for last is the given one.
     */
    protected void assertOnlyAskedFor(Activity screen, String permission) {
        Intent asked = nextStarted();
        // A permission request shows up as a started activity with this action. No activity at all
        // is accepted too.
        assertTrue(asked == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(asked.getAction()));
        // Anything else started fails the check.
        assertNull(nextStarted());
        assertEquals(permission, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** Milliseconds of the given local time, daysAgo days before today. */
    protected static long at(int daysAgo, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Subtracting before setting the time lets the date roll over month and year ends. On the
        // first of a month, daysAgo 1 gives the previous month's last day.
        calendar.add(Calendar.DAY_OF_YEAR, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Milliseconds are zeroed so the same arguments always give the same value.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The texts of the visible TextViews under root, depth first. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, children included.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
