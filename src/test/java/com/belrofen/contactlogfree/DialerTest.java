/*
 * Checks the dialer screen: taps on the keypad RecyclerView build the number in the dialerText
 * view, the contact list below it narrows to contacts matching that text, and the call and SMS
 * buttons start intents carrying the number. Contacts come from the Device store. The permission
 * test denies access up front and grants it later without calling the screen's result callback.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrofen.contactlogfree.device.Device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialer's keypad, contact matching, call and SMS. */
public class DialerTest extends AppTestBase {

    /**
     * For each key, clicks every on-screen pad child whose R.id.number label equals it. A key that
     * is not laid out is skipped silently, and idle runs once, after all the keys.
     */
    private static void tap(DialerActivity dialer, String... keys) {
        RecyclerView pad = (RecyclerView) dialer.findViewById(R.id.dialerAttendance);
        for (String key : keys) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                if (key.equals(((TextView) pad.getChildAt(i).findViewById(R.id.number)).getText().toString())) {
                    pad.getChildAt(i).performClick();
                }
            }
        }
        idle();
    }

    private static String number(DialerActivity dialer) {
        return ((TextView) dialer.findViewById(R.id.dialerText)).getText().toString();
    }

    @Test
    public void keysFilterContactsAndTapFillsNumberForCallAndSms() {
        // Three numbers with different separators. After "0101" only Ann matches, because her
        // digits 5550101234 contain 0101, while 12025550199 and 5557778888 do not; so brackets,
        // dots, spaces and dashes are ignored when matching.
        Device.addContact(1, "Ann Bell", "(555) 010.12-34");
        Device.addContact(2, "Bob Stone", "+1 202-555-0199");
        Device.addContact(3, "Carl Dunn", "555 777 8888");
        DialerActivity dialer = start(DialerActivity.class, null);
        ListView list = (ListView) dialer.findViewById(R.id.list_contact_dialer);
        assertEquals(3, list.getAdapter().getCount());

        tap(dialer, "0", "1", "0", "1");
        assertEquals("0101", number(dialer));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Ann Bell"));

        ((TextView) dialer.findViewById(R.id.dialerText)).setText("stonex");
        dialer.findViewById(R.id.removeNumber).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list).contains("Bob Stone"));

        // "stone5" matches nothing. A long press then clears the text, and all three contacts come
        // back.
        tap(dialer, "5");
        assertEquals(0, list.getAdapter().getCount());
        dialer.findViewById(R.id.removeNumber).performLongClick();
        idle();
        assertEquals(3, list.getAdapter().getCount());
        // Tapping the first row, Ann, fills in her digits only, 5550101234, and the list narrows
        // again to her.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals("5550101234", number(dialer));
        assertEquals(1, list.getAdapter().getCount());

        dialer.findViewById(R.id.call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call is ACTION_CALL with a tel: URI of the digits.
        assertEquals("tel:5550101234", call.getData().toString());

        dialer.findViewById(R.id.sms).performClick();
        Intent sms = nextStarted();
        // SMS goes out as ACTION_SEND with the number in the "address" extra, and the dialer
        // finishes itself.
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("5550101234", sms.getStringExtra("address"));
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void extraPrefillsHashIsEncodedDeleteAndClear() {
        Bundle extras = new Bundle();
        // The "number" extra pre-fills the field, "*" included.
        extras.putString("number", "*12");
        DialerActivity dialer = start(DialerActivity.class, extras);
        assertEquals("*12", number(dialer));
        tap(dialer, "#");
        dialer.findViewById(R.id.call).performClick();
        Intent call = nextStarted();
        // "#" is percent-encoded as %23 in the URI string, while the decoded scheme-specific part
        // keeps "*12#".
        assertEquals("tel:*12%23", call.getData().toString());
        assertEquals("*12#", call.getData().getSchemeSpecificPart());

        // A click deletes one character and a long press clears the field; a call on an empty
        // number starts nothing.
        dialer.findViewById(R.id.removeNumber).performClick();
        assertEquals("*12", number(dialer));
        dialer.findViewById(R.id.removeNumber).performLongClick();
        assertEquals("", number(dialer));
        dialer.findViewById(R.id.call).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void contactsGrantedLaterAndCallWithoutPhonePermissionOnlyAsk() {
        Device.addContact(1, "Ann Bell", "555-0101");
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        DialerActivity dialer = start(DialerActivity.class, null);
        // Contacts are granted only after start, with no result callback, and typing and deleting
        // still work on the number.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(dialer, "5", "5");
        dialer.findViewById(R.id.removeNumber).performClick();
        assertEquals("5", number(dialer));

        clearStarted();
        // Without CALL_PHONE, the call button only asks for permission; SMS needs none and still
        // starts with the number.
        dialer.findViewById(R.id.call).performClick();
        assertOnlyAskedFor(dialer, Manifest.permission.CALL_PHONE);
        dialer.findViewById(R.id.sms).performClick();
        assertEquals("5", nextStarted().getStringExtra("address"));
    }
}
