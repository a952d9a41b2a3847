// Stand-in for the phone's own data providers (call log, SMS store, contacts), used by the tests
// and the start (Start). Not part of the app: it is compiled with the tests only.
package com.belrofen.contactlogfree.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One content provider serving the authorities {@code call_log}, {@code sms} and
 * {@code com.android.contacts} from one shared in-memory SQLite database.
 *
 * <p>URIs:
 * <ul>
 * <li>{@code content://call_log/calls} and {@code .../calls/<id>}: insert, query, update, delete.
 * <li>{@code content://sms}, {@code content://sms/}, {@code content://sms/<id>}: insert, query,
 *     update, delete. {@code content://sms/inbox} (type 1) and {@code content://sms/sent}
 *     (type 2): query only. An insert without {@code thread_id} reuses the thread of the first
 *     row with the same address, else gets MAX(thread_id)+1 (the first thread is 1).
 * <li>{@code content://sms/conversations} (with or without the trailing slash): query only, one
 *     row per thread with {@code thread_id}, {@code address}, {@code date} (latest),
 *     {@code snippet} (latest body) and {@code msg_count}; the selection is applied to these
 *     grouped rows.
 * <li>{@code content://com.android.contacts/data/phones} and {@code .../data/phones/<id>}: insert,
 *     query, update, delete. Stored columns: _id, contact_id, display_name, number, type, starred,
 *     photo_uri. Queries also see {@code data1} (= number) and {@code data2} (= type), because the
 *     framework constants Phone.NUMBER and Phone.TYPE are "data1" and "data2". Inserts accept
 *     either name.
 * <li>{@code content://com.android.contacts/phone_lookup/<encoded number>}: query only. Matches
 *     phone rows with {@link PhoneNumberUtils#compare(String, String)}, in _id order, at most one
 *     row per contact. Columns: display_name, _id (the contact id), photo_uri, number (the stored
 *     number), plus contact_id, starred and type; null projection = display_name, _id, photo_uri,
 *     number. Selection and sort order are ignored there.
 * </ul>
 * The caller's selection and sort order go to SQLite as given; values added here are bound.
 */
public class DeviceProvider extends ContentProvider {

    public static final String AUTHORITY_CALL_LOG = "call_log";
    public static final String AUTHORITY_SMS = "sms";
    public static final String AUTHORITY_CONTACTS = "com.android.contacts";
    /** The three authorities in the form ProviderInfo.authority takes them. */
    public static final String AUTHORITIES =
            AUTHORITY_CALL_LOG + ";" + AUTHORITY_SMS + ";" + AUTHORITY_CONTACTS;

    public static final Uri CALLS_URI = Uri.parse("content://call_log/calls");
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final Uri CONVERSATIONS_URI = Uri.parse("content://sms/conversations");
    public static final Uri PHONES_URI = Uri.parse("content://com.android.contacts/data/phones");
    public static final Uri PHONE_LOOKUP_URI = Uri.parse("content://com.android.contacts/phone_lookup");

    static final String TABLE_CALLS = "calls";
    static final String TABLE_SMS = "sms";
    static final String TABLE_PHONES = "phones";
    static final String VIEW_PHONES = "phones_view";
    static final String VIEW_CONVERSATIONS = "conversations";

    /** Columns phone_lookup can return, and those returned for a null projection. */
    private static final List<String> LOOKUP_COLUMNS = Arrays.asList(
            "display_name", "_id", "photo_uri", "number", "contact_id", "starred", "type");
    private static final String[] LOOKUP_DEFAULT = {"display_name", "_id", "photo_uri", "number"};

    private static final int CALLS = 1, CALL_ID = 2, SMS = 3, SMS_ID = 4, SMS_INBOX = 5,
            SMS_SENT = 6, CONVERSATIONS = 7, PHONES = 8, PHONE_ID = 9, PHONE_LOOKUP = 10;

    // The database shared by every instance. It belongs to one Application object: a provider
    // created for a new Application (Robolectric makes one per test) starts a new, empty database.
    private static Helper helper;
    private static Object helperOwner;

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, null, null, 1); // null name: in-memory database
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CALLS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_SMS + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                    + " date INTEGER, body TEXT, type INTEGER, read INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_PHONES + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " display_name TEXT, number TEXT, type INTEGER,"
                    + " starred INTEGER DEFAULT 0, photo_uri TEXT)");
            db.execSQL("CREATE VIEW " + VIEW_PHONES + " AS SELECT _id, contact_id, display_name,"
                    + " number, type, starred, photo_uri, number AS data1, type AS data2"
                    + " FROM " + TABLE_PHONES);
            // SQLite takes the bare columns (address, body) from the row holding MAX(date).
            db.execSQL("CREATE VIEW " + VIEW_CONVERSATIONS + " AS SELECT thread_id, address,"
                    + " MAX(date) AS date, body AS snippet, COUNT(*) AS msg_count"
                    + " FROM " + TABLE_SMS + " GROUP BY thread_id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** Drops the shared database; the next access starts an empty one. */
    public static synchronized void resetDatabase() {
        if (helper != null) {
            try {
                helper.close();
            } catch (RuntimeException ignored) {
                // The test framework may already have closed it.
            }
        }
        helper = null;
        helperOwner = null;
    }

    private static synchronized SQLiteDatabase database(Context context) {
        if (helper == null) {
            helper = new Helper(context);
            helperOwner = owner(context);
        }
        return helper.getWritableDatabase();
    }

    private static Object owner(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private SQLiteDatabase db() {
        return database(getContext());
    }

    @Override
    public boolean onCreate() {
        synchronized (DeviceProvider.class) {
            if (helper != null && helperOwner != owner(getContext())) {
                resetDatabase(); // left over from an earlier Application (an earlier test)
            }
        }
        return true;
    }

    private static int match(Uri uri) {
        String authority = uri.getAuthority();
        List<String> s = uri.getPathSegments();
        int n = s.size();
        if (AUTHORITY_CALL_LOG.equals(authority)) {
            if (n == 1 && s.get(0).equals("calls")) return CALLS;
            if (n == 2 && s.get(0).equals("calls") && isId(s.get(1))) return CALL_ID;
        } else if (AUTHORITY_SMS.equals(authority)) {
            if (n == 0) return SMS;
            if (n == 1 && s.get(0).equals("conversations")) return CONVERSATIONS;
            if (n == 1 && s.get(0).equals("inbox")) return SMS_INBOX;
            if (n == 1 && s.get(0).equals("sent")) return SMS_SENT;
            if (n == 1 && isId(s.get(0))) return SMS_ID;
        } else if (AUTHORITY_CONTACTS.equals(authority)) {
            if (n == 2 && s.get(0).equals("data") && s.get(1).equals("phones")) return PHONES;
            if (n == 3 && s.get(0).equals("data") && s.get(1).equals("phones") && isId(s.get(2))) {
                return PHONE_ID;
            }
            if (n == 2 && s.get(0).equals("phone_lookup")) return PHONE_LOOKUP;
        }
        throw new IllegalArgumentException("DeviceProvider: unsupported URI " + uri);
    }

    private static boolean isId(String segment) {
        return !segment.isEmpty() && TextUtils.isDigitsOnly(segment);
    }

    /** "column = ?" with the bound value, AND-ed in front of the caller's own selection. */
    private static String where(String column, String selection) {
        return TextUtils.isEmpty(selection)
                ? column + " = ?"
                : column + " = ? AND (" + selection + ")";
    }

    private static String[] args(String first, String[] selectionArgs) {
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = first;
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = db();
        Cursor c;
        switch (match(uri)) {
            case CALLS:
                c = db.query(TABLE_CALLS, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CALL_ID:
                c = db.query(TABLE_CALLS, projection, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs), null, null, sortOrder);
                break;
            case SMS:
                c = db.query(TABLE_SMS, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case SMS_ID:
                c = db.query(TABLE_SMS, projection, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs), null, null, sortOrder);
                break;
            case SMS_INBOX:
            case SMS_SENT:
                String type = match(uri) == SMS_INBOX ? "1" : "2";
                c = db.query(TABLE_SMS, projection, where("type", selection),
                        args(type, selectionArgs), null, null, sortOrder);
                break;
            case CONVERSATIONS:
                c = db.query(VIEW_CONVERSATIONS, projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;
            case PHONES:
                c = db.query(VIEW_PHONES, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PHONE_ID:
                c = db.query(VIEW_PHONES, projection, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs), null, null, sortOrder);
                break;
            case PHONE_LOOKUP:
                c = phoneLookup(db, uri.getLastPathSegment(), projection);
                break;
            default:
                throw new IllegalArgumentException("DeviceProvider: unsupported URI " + uri);
        }
        if (getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    /** The contacts with a phone number matching {@code number}, one row per contact. */
    private static Cursor phoneLookup(SQLiteDatabase db, String number, String[] projection) {
        String[] columns = projection == null ? LOOKUP_DEFAULT : projection;
        for (String column : columns) {
            if (!LOOKUP_COLUMNS.contains(column)) {
                throw new IllegalArgumentException("DeviceProvider: phone_lookup has no column " + column);
            }
        }
        MatrixCursor result = new MatrixCursor(columns);
        if (number == null) {
            return result;
        }
        Set<Long> seen = new HashSet<>();
        try (Cursor phones = db.query(TABLE_PHONES,
                new String[]{"contact_id", "display_name", "photo_uri", "number", "starred", "type"},
                null, null, null, null, "_id ASC")) {
            while (phones.moveToNext()) {
                String stored = phones.getString(3);
                if (stored == null || !PhoneNumberUtils.compare(number, stored)) {
                    continue;
                }
                long contactId = phones.getLong(0);
                if (!seen.add(contactId)) {
                    continue;
                }
                List<Object> row = new ArrayList<>(columns.length);
                for (String column : columns) {
                    switch (column) {
                        case "_id":
                        case "contact_id":
                            row.add(contactId);
                            break;
                        case "display_name":
                            row.add(phones.getString(1));
                            break;
                        case "photo_uri":
                            row.add(phones.getString(2));
                            break;
                        case "number":
                            row.add(stored);
                            break;
                        case "starred":
                            row.add(phones.isNull(4) ? 0L : phones.getLong(4));
                            break;
                        default: // "type"
                            row.add(phones.isNull(5) ? null : phones.getLong(5));
                            break;
                    }
                }
                result.addRow(row);
            }
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        SQLiteDatabase db = db();
        Uri base;
        long id;
        switch (match(uri)) {
            case CALLS:
                base = CALLS_URI;
                id = db.insertOrThrow(TABLE_CALLS, null, v);
                break;
            case SMS:
                base = SMS_URI;
                id = insertSms(db, v);
                break;
            case PHONES:
                base = PHONES_URI;
                phoneAliases(v);
                id = db.insertOrThrow(TABLE_PHONES, null, v);
                break;
            default:
                throw new IllegalArgumentException("DeviceProvider: insert not supported for " + uri);
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(base, id);
    }

    /** Inserts one message; without a thread_id it joins the address's thread or starts one. */
    private static long insertSms(SQLiteDatabase db, ContentValues v) {
        db.beginTransaction();
        try {
            if (v.get("thread_id") == null) {
                v.put("thread_id", threadFor(db, v.getAsString("address")));
            }
            long id = db.insertOrThrow(TABLE_SMS, null, v);
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    private static long threadFor(SQLiteDatabase db, String address) {
        if (address != null) {
            try (Cursor c = db.rawQuery("SELECT thread_id FROM " + TABLE_SMS
                    + " WHERE address = ? AND thread_id IS NOT NULL ORDER BY _id LIMIT 1",
                    new String[]{address})) {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            }
        }
        try (Cursor c = db.rawQuery("SELECT IFNULL(MAX(thread_id), 0) + 1 FROM " + TABLE_SMS, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    /** Accepts the framework's data1/data2 names for number/type. */
    private static void phoneAliases(ContentValues v) {
        if (v.containsKey("data1")) {
            if (!v.containsKey("number")) {
                v.put("number", v.getAsString("data1"));
            }
            v.remove("data1");
        }
        if (v.containsKey("data2")) {
            if (!v.containsKey("type")) {
                v.put("type", v.getAsInteger("data2"));
            }
            v.remove("data2");
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        SQLiteDatabase db = db();
        int count;
        switch (match(uri)) {
            case CALLS:
                count = db.update(TABLE_CALLS, v, selection, selectionArgs);
                break;
            case CALL_ID:
                count = db.update(TABLE_CALLS, v, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs));
                break;
            case SMS:
                count = db.update(TABLE_SMS, v, selection, selectionArgs);
                break;
            case SMS_ID:
                count = db.update(TABLE_SMS, v, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs));
                break;
            case PHONES:
                phoneAliases(v);
                count = db.update(TABLE_PHONES, v, selection, selectionArgs);
                break;
            case PHONE_ID:
                phoneAliases(v);
                count = db.update(TABLE_PHONES, v, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("DeviceProvider: update not supported for " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int count;
        switch (match(uri)) {
            case CALLS:
                count = db.delete(TABLE_CALLS, selection, selectionArgs);
                break;
            case CALL_ID:
                count = db.delete(TABLE_CALLS, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs));
                break;
            case SMS:
                count = db.delete(TABLE_SMS, selection, selectionArgs);
                break;
            case SMS_ID:
                count = db.delete(TABLE_SMS, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs));
                break;
            case PHONES:
                count = db.delete(TABLE_PHONES, selection, selectionArgs);
                break;
            case PHONE_ID:
                count = db.delete(TABLE_PHONES, where("_id", selection),
                        args(uri.getLastPathSegment(), selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("DeviceProvider: delete not supported for " + uri);
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
