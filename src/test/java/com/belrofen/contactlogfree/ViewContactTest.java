/*
 * Opens ViewContact on contacts and logs written into the device provider and checks what it
 * shows. This covers the title, the number, the call and message lists, and a pie chart counting
 * entries per type. Further tests cover the message icon's choice of messaging app, the call icon
 * when the phone permission is denied, and the insert intent for a number that is no contact. The
 * last test covers how number matching, repeated messages and a reload affect the rows and counts.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrofen.contactlogfree.device.Device;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A contact's calls and messages with their counts, the message icon and add contact. */
public class ViewContactTest extends AppTestBase {

    /**
     * The formatted form is what the contact stores, and the compact form is what calls and
     * messages record. The screen has to match the two for its lists to fill.
     */
    private static final String BOB = "+1 202-555-0102", BOB_DIALED = "+12025550102";

    /**
     * A null contactId stands for a number that is not saved as a contact.
     */
    private ViewContact open(String contactId, String number) {
        Bundle extras = new Bundle();
        extras.putString("contactPhoneID", contactId);
        extras.putString("incommingNumber", number);
        extras.putString("color", "#3F51B5");
        return start(ViewContact.class, extras);
    }

    /** The pie's slices as "label=count,...". */
    private static String pie(ViewContact screen) {
        // The x values are the slice labels. The first data set's y values are the counts at the
        // same indexes.
        ChartData<?> data = ((PieChart) screen.findViewById(R.id.pieChart_viewContact)).getData();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.getXVals().size(); i++) {
            // For example, two received messages and one sent message give "Received=2,Sent=1".
            out.append(i > 0 ? "," : "").append(data.getXVals().get(i)).append('=')
                    .append((int) data.getDataSetByIndex(0).getYVals().get(i).getVal());
        }
        return out.toString();
    }

    private static int rows(ViewContact screen, int listId) {
        return ((ListView) screen.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * The contact gets 4 calls (2 incoming, 1 outgoing, 1 missed) and 3 messages (2 received, 1
     * sent). The last call and message come from another number and must not be counted.
     */
    private void addBob() {
        Device.addContact(5, "Bob Miller", BOB);
        Device.addCall(BOB_DIALED, at(1, 9, 0, 0), 60, Device.CALL_INCOMING);
        Device.addCall(BOB_DIALED, at(1, 10, 0, 0), 30, Device.CALL_INCOMING);
        Device.addCall(BOB_DIALED, at(0, 0, 1, 0), 90, Device.CALL_OUTGOING);
        Device.addCall(BOB_DIALED, at(0, 0, 2, 0), 0, Device.CALL_MISSED);
        Device.addSms(BOB_DIALED, at(1, 18, 0, 0), "Lunch?", Device.SMS_INBOX);
        Device.addSms(BOB_DIALED, at(1, 18, 5, 0), "Yes", Device.SMS_SENT);
        Device.addSms(BOB_DIALED, at(0, 0, 3, 0), "Late", Device.SMS_INBOX);
        Device.addCall("+12025550199", at(0, 0, 4, 0), 10, Device.CALL_INCOMING);
        Device.addSms("+12025550199", at(0, 0, 5, 0), "Other", Device.SMS_INBOX);
    }

    @Test
    public void contactShowsCallsAndMessagesWithCountsPerType() {
        addBob();
        ViewContact screen = open("5", BOB);

        assertEquals("Bob Miller", screen.getSupportActionBar().getTitle().toString());
        assertEquals(BOB, ((TextView) screen.findViewById(R.id.RelativeLayout_ViewContact_1_Number)).getText().toString());
        assertEquals(4, rows(screen, R.id.ViewContact_Messages_CallLog_logs_listView));
        // The outgoing call is labelled Dialed and the incoming calls Received. The other number's
        // call is left out, so the 4 rows match the slice total.
        assertEquals("Dialed=1,Received=2,Missed=1", pie(screen));

        // Switching to the message log swaps which list is visible and rebuilds the pie from the
        // messages.
        screen.findViewById(R.id.viewcontact_view_messageLog).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ViewContact_Messages_CallLog_messages_listView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ViewContact_Messages_CallLog_logs_listView).getVisibility());
        assertEquals(3, rows(screen, R.id.ViewContact_Messages_CallLog_messages_listView));
        assertEquals("Received=2,Sent=1", pie(screen));
    }

    @Test
    public void messageIconAsksForMessagingAppAndDefaultAppGetsTheNumber() {
        Device.addContact(5, "Bob Miller", BOB);
        ViewContact screen = open("5", BOB);

        screen.onClick(screen.findViewById(R.id.RelativeLayout_ViewContact_1_MessageIcon));
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog stores the choice as "1". The idle above lets the click's work run
        // before the preference and the started intent are read.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("messagingAPPSelection_Preference", null));
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(BOB, send.getStringExtra("address"));

        Bundle extras = new Bundle();
        extras.putString("contactPhoneID", "5");
        extras.putString("incommingNumber", BOB);
        extras.putString("type", "Mobile");
        // Once a choice is stored, a screen opened with a phone type extra starts the send intent
        // straight from the click, with no dialog answered.
        ViewContact typed = start(ViewContact.class, extras);
        typed.onClick(typed.findViewById(R.id.RelativeLayout_ViewContact_1_MessageIcon));
        assertEquals(BOB, nextStarted().getStringExtra("address"));
    }

    @Test
    public void callIconWithoutPhonePermissionOnlyAsks() {
        Device.addContact(5, "Bob Miller", BOB);
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ViewContact screen = open("5", BOB);
        // Drops the intents started while the screen opened, so the check only sees what the click
        // caused.
        clearStarted();
        screen.onClick(screen.findViewById(R.id.RelativeLayout_ViewContact_1_callIcon));
        assertOnlyAskedFor(screen, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void editOnANumberThatIsNoContactOffersToAddIt() {
        ViewContact screen = open(null, BOB_DIALED);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.viewContact_EditContact));
        Intent insert = nextStarted();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // With no contact id, editing offers an insert that is prefilled with the number exactly
        // as passed in.
        assertEquals(BOB_DIALED, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void numberMatchingSameTimeMessagesAndReloadCountOnce() {
        addBob();
        // A call recorded without the country prefix still matches the contact, so Dialed rises to
        // 2 and the call list shows 5 rows. A second message with the same number, time and body
        // counts once.
        Device.addCall("2025550102", at(0, 0, 6, 0), 20, Device.CALL_OUTGOING);
        Device.addSms(BOB_DIALED, at(0, 0, 3, 0), "Late", Device.SMS_INBOX);
        ViewContact screen = open("5", BOB);
        assertEquals("Dialed=2,Received=2,Missed=1", pie(screen));

        Device.addCall(BOB_DIALED, at(0, 0, 9, 0), 0, Device.CALL_MISSED);
        // Clicking the number does not reload. The missed call added after opening is missing, so
        // the rows and pie stay as before.
        screen.findViewById(R.id.RelativeLayout_ViewContact_1_Number).performClick();
        idle();
        assertEquals(5, rows(screen, R.id.ViewContact_Messages_CallLog_logs_listView));
        assertEquals("Dialed=2,Received=2,Missed=1", pie(screen));
        // aSynkTask reloads. Now 6 rows and Missed=2 appear, and the earlier entries are not
        // counted a second time.
        screen.aSynkTask();
        idle();
        assertEquals(6, rows(screen, R.id.ViewContact_Messages_CallLog_logs_listView));
        assertEquals("Dialed=2,Received=2,Missed=2", pie(screen));
        screen.findViewById(R.id.viewcontact_view_messageLog).performClick();
        // The messages still count 3 after the reload, with the repeated one shown once.
        assertEquals(3, rows(screen, R.id.ViewContact_Messages_CallLog_messages_listView));
        assertEquals("Received=2,Sent=1", pie(screen));

        Device.addCall("1234", at(0, 0, 7, 0), 5, Device.CALL_INCOMING);
        Device.addCall("91234", at(0, 0, 8, 0), 5, Device.CALL_INCOMING);
        Device.addSms("1234", at(0, 0, 7, 0), "Code 1", Device.SMS_INBOX);
        Device.addSms("91234", at(0, 0, 8, 0), "Code 2", Device.SMS_INBOX);
        // With a short code, only the exact number matches. Its one call and one message are
        // shown, while the longer number ending in the same digits is left out.
        ViewContact shortCode = open(null, "1234");
        assertEquals(1, rows(shortCode, R.id.ViewContact_Messages_CallLog_logs_listView));
        assertEquals(1, rows(shortCode, R.id.ViewContact_Messages_CallLog_messages_listView));
    }
}
