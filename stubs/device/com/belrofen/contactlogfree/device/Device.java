// Stand-in for the phone's own data providers (call log, SMS store, contacts), used by the tests
// and the start (Start). Not part of the app: it is compiled with the tests only.
package com.belrofen.contactlogfree.device;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for tests and the start: registers {@link DeviceProvider} for the authorities
 * call_log, sms and com.android.contacts and the SMS service, fills the provider, and grants the
 * app's runtime permissions.
 * All writes go through the application's ContentResolver. Call {@link #install()} first in
 * each test (e.g. in @Before); it always starts with an empty database.
 */
public final class Device {

    /** CallLog.Calls types. */
    public static final int CALL_INCOMING = 1, CALL_OUTGOING = 2, CALL_MISSED = 3, CALL_REJECTED = 5;
    /** Telephony.Sms types. */
    public static final int SMS_INBOX = 1, SMS_SENT = 2;
    /** ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, used when no phone type is given. */
    public static final int PHONE_TYPE_MOBILE = 2;

    /** The permissions granted by {@link #grantAllPermissions()}. */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_SMS,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
    };

    // The sample filled by fillSample(). Contacts store the formatted number; calls and
    // messages use the compact form, as a phone records them.
    public static final long ALICE_ID = 1, BOB_ID = 2, CAROL_ID = 3, DAVE_ID = 4;
    public static final String ALICE = "Alice Johnson", BOB = "Bob Miller", CAROL = "Carol White",
            DAVE = "Dave";
    public static final String ALICE_NUMBER = "+1 202-555-0101", BOB_NUMBER = "+1 202-555-0102",
            CAROL_NUMBER = "+1 202-555-0103", DAVE_NUMBER = "+1 202-555-0104";
    public static final String ALICE_DIALED = "+12025550101", BOB_DIALED = "+12025550102",
            CAROL_DIALED = "+12025550103", DAVE_DIALED = "+12025550104";
    /** A caller that is no contact. */
    public static final String UNKNOWN_NUMBER = "+12025550199";

    private Device() {
    }

    /**
     * Registers a DeviceProvider under call_log, sms and com.android.contacts, on an empty
     * database, and the phone's SMS service, which SmsManager asks before it divides a message.
     */
    public static void install() {
        // ISms.Default's methods do nothing and return null, 0 or false, so no message is ever
        // sent, unlike the phone's own SMS service.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
        DeviceProvider.resetDatabase();
        ProviderInfo info = new ProviderInfo();
        info.authority = DeviceProvider.AUTHORITIES;
        info.name = DeviceProvider.class.getName();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.buildContentProvider(DeviceProvider.class).create(info);
    }

    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Grants the app's dangerous permissions, as the user would in the permission dialogs. */
    public static void grantAllPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    /** Adds a mobile number of a contact (not starred, no photo); returns the phone row _id. */
    public static long addContact(long contactId, String name, String number) {
        return addContact(contactId, name, number, false, null);
    }

    /**
     * Adds one mobile number of a contact; call it again with the same contactId for a second
     * number. Returns the phone row _id (not the contact id).
     */
    public static long addContact(long contactId, String name, String number, boolean starred,
                                  String photoUri) {
        ContentValues v = new ContentValues();
        v.put("contact_id", contactId);
        v.put("display_name", name);
        v.put("number", number);
        v.put("type", PHONE_TYPE_MOBILE);
        v.put("starred", starred ? 1 : 0);
        v.put("photo_uri", photoUri);
        return ContentUris.parseId(resolver().insert(DeviceProvider.PHONES_URI, v));
    }

    /** Adds a call-log row; returns its _id. Type: 1 incoming, 2 outgoing, 3 missed, 5 rejected. */
    public static long addCall(String number, long dateMillis, long durationSeconds, int type) {
        ContentValues v = new ContentValues();
        v.put("number", number);
        v.put("date", dateMillis);
        v.put("duration", durationSeconds);
        v.put("type", type);
        return ContentUris.parseId(resolver().insert(DeviceProvider.CALLS_URI, v));
    }

    /** Adds a read message in the address's thread; returns its _id. Type: 1 received, 2 sent. */
    public static long addSms(String address, long dateMillis, String body, int type) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("date", dateMillis);
        v.put("body", body);
        v.put("type", type);
        v.put("read", 1);
        return ContentUris.parseId(resolver().insert(DeviceProvider.SMS_URI, v));
    }

    /**
     * Fills a small sample: 4 contacts (Alice Johnson, starred; Bob Miller; Carol White; Dave),
     * 8 calls over today and yesterday covering incoming, outgoing, missed and rejected (one
     * missed call today and one incoming call yesterday from {@link #UNKNOWN_NUMBER}), and a
     * 4-message conversation with Bob Miller (2 received, 2 sent; yesterday evening and today).
     * "Today" times lie between local midnight and now.
     */
    public static void fillSample() {
        addContact(ALICE_ID, ALICE, ALICE_NUMBER, true, null);
        addContact(BOB_ID, BOB, BOB_NUMBER);
        addContact(CAROL_ID, CAROL, CAROL_NUMBER);
        addContact(DAVE_ID, DAVE, DAVE_NUMBER);

        long now = System.currentTimeMillis();
        addCall(ALICE_DIALED, today(now, 2), 125, CALL_INCOMING);
        addCall(BOB_DIALED, today(now, 4), 62, CALL_OUTGOING);
        addCall(UNKNOWN_NUMBER, today(now, 6), 0, CALL_MISSED);
        addCall(ALICE_DIALED, today(now, 10), 300, CALL_OUTGOING);
        addCall(CAROL_DIALED, yesterday(now, 9, 15), 45, CALL_INCOMING);
        addCall(DAVE_DIALED, yesterday(now, 11, 30), 0, CALL_REJECTED);
        addCall(BOB_DIALED, yesterday(now, 14, 5), 0, CALL_MISSED);
        addCall(UNKNOWN_NUMBER, yesterday(now, 16, 40), 38, CALL_INCOMING);

        addSms(BOB_DIALED, yesterday(now, 18, 0), "Are we still on for lunch tomorrow?", SMS_INBOX);
        addSms(BOB_DIALED, yesterday(now, 18, 5), "Yes, 12:30 at the usual place.", SMS_SENT);
        addSms(BOB_DIALED, today(now, 8), "Running 10 minutes late, sorry!", SMS_INBOX);
        addSms(BOB_DIALED, today(now, 9), "No problem, see you soon.", SMS_SENT);
    }

    /** twelfths/12 of the way from local midnight today to now (1..11: today, before now). */
    private static long today(long now, int twelfths) {
        long midnight = startOfDay(now, 0);
        return midnight + (now - midnight) * twelfths / 12;
    }

    private static long yesterday(long now, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(now, -1));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    private static long startOfDay(long millis, int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
