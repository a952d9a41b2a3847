/*
 * Each test seeds the device's contacts and calls at times from at(), starts CallLog_GroupByDate,
 * and reads back headers of the form "day ( HH:MM:SS ) - count", row texts, dialogs, started
 * intents, preferences and the remaining call rows. Rows are addressed by flat list position: a
 * day header takes one position and its calls follow, newest first. The tall h1000dp screen keeps
 * every row laid out, which row() and swipeAndTap rely on.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.belrofen.contactlogfree.device.Device;
import com.belrofen.contactlogfree.device.DeviceProvider;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call log grouped by day, its filters, the action list, the swipe menu and its dialogs. */
@Config(qualifiers = "h1000dp")
public class CallLogTest extends AppTestBase {

    @Test
    public void daysNewestFirstWithNamesFilterActionListAndSwipe() {
        Device.addContact(1, "Ann Bell", "555-0101");
        Device.addCall("555-0101", at(0, 10, 0, 0), 65, Device.CALL_INCOMING);
        Device.addCall("555-0199", at(0, 9, 0, 0), 0, Device.CALL_MISSED);
        long outgoing = Device.addCall("555-0101", at(1, 20, 0, 0), 125, Device.CALL_OUTGOING);
        Device.addCall("555-0177", at(1, 18, 0, 0), 0, Device.CALL_REJECTED);
        Device.addCall("555-0101", at(1, 8, 0, 0), 30, Device.CALL_INCOMING);
        CallLog_GroupByDate screen = start(CallLog_GroupByDate.class, null);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.callLog_CallLogDetailsExp);

        // Day 0 adds 65 + 0 seconds over two calls, giving 00:01:05 - 2; day 1 adds 125 + 0 + 30 =
        // 155 seconds over three calls, giving 00:02:35 - 3.
        assertEquals(Arrays.asList(day(0) + " ( 00:01:05 ) - 2", day(1) + " ( 00:02:35 ) - 3"), headers(list));
        // Ann Bell's calls show her contact name; calls from unknown numbers show the number.
        assertTrue(texts(list).containsAll(Arrays.asList("Ann Bell", "555-0199", "555-0177")));

        // Flat position 1 is the first call of today, Ann Bell's incoming call at 10:00.
        list.performItemClick(row(list, 1), 1, 0);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = actions.getListView().getAdapter();
        assertEquals(6, items.getCount());
        assertEquals(screen.getString(R.string.view_contact), items.getItem(0));
        assertEquals(screen.getString(R.string.complete_log), items.getItem(1));
        shadowOf(actions).clickOnItem(1);
        Intent log = nextStarted();
        assertEquals(ViewContact.class.getName(), log.getComponent().getClassName());
        assertEquals("1", log.getStringExtra("contactPhoneID"));
        assertEquals("555-0101", log.getStringExtra("incommingNumber"));
        assertEquals(screen.getResources().getStringArray(R.array.colorRangeArray)[0], log.getStringExtra("color"));

        // Position 4 is yesterday's first row, the 125-second outgoing call; swipe item 0 deletes
        // it, leaving 0 + 30 = 30 seconds over two calls.
        swipeAndTap(list, 4, 0);
        assertEquals(0, calls("_id = " + outgoing));
        assertEquals(day(1) + " ( 00:00:30 ) - 2", headers(list).get(1));

        // Position 2 is today's missed call from 555-0199; swipe item 1 dials it directly.
        swipeAndTap(list, 2, 1);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0199", call.getDataString());

        // The missed filter keeps the missed and the rejected call, one per day, and drops Ann
        // Bell's answered calls.
        shadowOf(screen).clickMenuItem(R.id.missedCallLog);
        idle();
        assertEquals(screen.getString(R.string.missed), screen.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList(day(0) + " ( 00:00:00 ) - 1", day(1) + " ( 00:00:00 ) - 1"), headers(list));
        List<String> shown = texts(list);
        assertTrue(shown.containsAll(Arrays.asList("555-0199", "555-0177")));
        assertFalse(shown.contains("Ann Bell"));
    }

    @Test
    public void groupsEveryDayAndDeletingADaysLastCallDropsItsHeader() {
        Device.addCall("555-0101", at(0, 11, 0, 0), 60, Device.CALL_INCOMING);
        Device.addCall("555-0101", at(0, 7, 0, 0), 5, Device.CALL_OUTGOING);
        long single = Device.addCall("555-0102", at(2, 12, 0, 0), 3725, Device.CALL_INCOMING);
        Device.addCall("555-0103", at(5, 12, 0, 0), 10, Device.CALL_OUTGOING);
        Device.addCall("555-0103", at(5, 9, 0, 0), 20, Device.CALL_INCOMING);
        CallLog_GroupByDate screen = start(CallLog_GroupByDate.class, null);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.callLog_CallLogDetailsExp);
        // Day 0 sums 60 + 5 = 65 seconds; the 3725-second call on day 2 shows as 01:02:05; day 5
        // sums 10 + 20 = 30 seconds. Days with no calls get no header.
        assertEquals(Arrays.asList(day(0) + " ( 00:01:05 ) - 2", day(2) + " ( 01:02:05 ) - 1",
                day(5) + " ( 00:00:30 ) - 2"), headers(list));

        // Position 4 is the only call of day 2, right after its header at position 3; action item
        // 5 deletes it.
        list.performItemClick(row(list, 4), 4, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        idle();
        assertEquals(0, calls("_id = " + single));
        assertEquals(4, calls(null));
        // With its last call gone, day 2's header disappears while the other days keep their
        // totals.
        assertEquals(Arrays.asList(day(0) + " ( 00:01:05 ) - 2", day(5) + " ( 00:00:30 ) - 2"), headers(list));
        assertFalse(texts(list).contains("555-0102"));
    }

    @Test
    public void infoDialogShowsUntilAcknowledged() {
        // The first start shows the info dialog; its positive button stores a value under
        // callLog_info_analyser.
        start(CallLog_GroupByDate.class, null);
        android.support.v7.app.AlertDialog info = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(prefs().getString("callLog_info_analyser", null));

        start(CallLog_GroupByDate.class, null);
        // No new dialog appears on the second start, so the latest dialog is still the first one.
        assertSame(info, ShadowDialog.getLatestDialog());
    }

    @Test
    public void smsWithoutMessagingChoiceAsksAndOpensChat() {
        Device.addCall("555-0199", at(0, 9, 0, 0), 0, Device.CALL_MISSED);
        CallLog_GroupByDate screen = start(CallLog_GroupByDate.class, null);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.callLog_CallLogDetailsExp);
        list.performItemClick(row(list, 1), 1, 0);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // For a number with no contact the first action is adding a contact rather than viewing
        // one.
        assertEquals(screen.getString(R.string.add_contact), actions.getListView().getAdapter().getItem(0));
        shadowOf(actions).clickOnItem(4);
        // With no messaging app chosen yet, the SMS action opens a choice dialog instead of
        // starting anything.
        assertNull(nextStarted());

        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button saves "2" as the messaging choice and then opens ChatScreen for the
        // number.
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("2", prefs().getString("messagingAPPSelection_Preference", null));
        Intent chat = nextStarted();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
        assertEquals("555-0199", chat.getStringExtra("incommingNumber"));
    }

    @Test
    public void contactsGrantLoadsLogAndCallOrDeleteAskForTheirOwnPermissions() {
        long missed = Device.addCall("555-0199", at(0, 9, 0, 0), 0, Device.CALL_MISSED);
        // Contacts, calling and call-log writing are denied before the screen starts, so each must
        // be asked for when used.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_CALL_LOG);
        CallLog_GroupByDate screen = start(CallLog_GroupByDate.class, null);
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.callLog_CallLogDetailsExp);
        // Lets delayed main-thread work run; the log still stays empty while contacts are denied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(headers(list).isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(Arrays.asList(day(0) + " ( 00:00:00 ) - 1"), headers(list));

        // Drops the intents from earlier so the next check sees only what the call action starts.
        clearStarted();
        list.performItemClick(row(list, 1), 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        // Action item 3 only requests CALL_PHONE and starts no call.
        assertOnlyAskedFor(screen, Manifest.permission.CALL_PHONE);

        swipeAndTap(list, 1, 0);
        // Swipe-delete without WRITE_CALL_LOG leaves the call row in place and requests that
        // permission.
        assertEquals(1, calls("_id = " + missed));
        assertOnlyAskedFor(screen, Manifest.permission.WRITE_CALL_LOG);
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static String day(int daysAgo) {
        // Noon of that day, formatted like the headers' date part in the default locale.
        return new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(at(daysAgo, 12, 0, 0));
    }

    /** The day headers shown, top down. */
    private static List<String> headers(ExpandableListView list) {
        List<String> headers = new ArrayList<String>();
        for (String text : texts(list)) {
            // Only header texts contain " ) - ", so call rows are filtered out.
            if (text.contains(" ) - ")) {
                headers.add(text);
            }
        }
        return headers;
    }

    private static int calls(String selection) {
        // A null selection counts every call; try-with-resources closes the cursor.
        try (Cursor cursor = Device.resolver().query(DeviceProvider.CALLS_URI, null, selection, null, null)) {
            return cursor.getCount();
        }
    }

    private static View row(ExpandableListView list, int flatPos) {
        // getChildAt counts from the first visible row, so the flat position is shifted by it.
        return list.getChildAt(flatPos - list.getFirstVisiblePosition());
    }

    /** Swipes the row at flatPos to the left and taps the swipe menu item at index. */
    private static void swipeAndTap(ExpandableListView list, int flatPos, int index) {
        View row = row(list, flatPos);
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag starts 10 px inside the right edge, moves 100 px left and lifts at x = 10, a
        // leftward swipe across the row that opens its menu.
        float x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        ArrayList<View> out = new ArrayList<View>();
        row.findViewsWithText(out, "swipe_menu_item_" + index, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        out.get(0).performClick();
        // Lets the work the tap started, such as a reload after deleting, finish before the caller
        // checks.
        idle();
    }
}
