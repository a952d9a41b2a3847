// Stand-in for the phone's own data providers (call log, SMS store, contacts), used by the tests
// and the start (Start). Not part of the app: it is compiled with the tests only.
package com.belrofen.contactlogfree.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One content provider serving the authorities {@code call_log}, {@code sms} and
 * {@code com.android.contacts} from one in-memory SQLite database.
 *
 * <ul>
 * <li>{@code content://call_log/calls}: insert, query, delete.
 * <li>{@code content://sms} (also with a trailing slash): insert, query. An insert without
 *     {@code thread_id} joins the thread of the first row with the same address, else starts the
 *     next one (the first thread is 1).
 * <li>{@code content://sms/conversations}: query, one row per thread with {@code thread_id},
 *     {@code address} and {@code date} (the latest); the selection applies to these rows.
 * <li>{@code content://com.android.contacts/data/phones}: insert, query. Queries also see
 *     {@code data1} (= number) and {@code data2} (= type), the names behind the framework's
 *     Phone.NUMBER and Phone.TYPE.
 * <li>{@code content://com.android.contacts/phone_lookup/<number>}: query, the contacts with a
 *     number that {@link PhoneNumberUtils#compare(String, String)} matches, one row each, with
 *     display_name, _id (the contact id), photo_uri and number.
 * </ul>
 * The caller's selection and sort order go to SQLite as given; values added here are bound.
 */
public class DeviceProvider extends ContentProvider {

    public static final String AUTHORITIES = "call_log;sms;com.android.contacts";

    public static final Uri CALLS_URI = Uri.parse("content://call_log/calls");
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final Uri PHONES_URI = Uri.parse("content://com.android.contacts/data/phones");

    private static final String[] LOOKUP_COLUMNS = {"display_name", "_id", "photo_uri", "number"};

    private static SQLiteDatabase database;

    /** Starts a new, empty database. */
    public static synchronized void resetDatabase() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " date INTEGER, duration INTEGER, type INTEGER)");
        database.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                + " address TEXT, date INTEGER, body TEXT, type INTEGER, read INTEGER DEFAULT 0)");
        database.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " display_name TEXT, number TEXT, type INTEGER, starred INTEGER DEFAULT 0, photo_uri TEXT)");
        database.execSQL("CREATE VIEW phones_view AS SELECT *, number AS data1, type AS data2 FROM phones");
        database.execSQL("CREATE VIEW conversations AS SELECT thread_id, address, MAX(date) AS date"
                + " FROM sms GROUP BY thread_id");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The table or view a URI stands for. */
    private static String table(Uri uri) {
        String path = uri.getAuthority() + "/" + uri.getPath().replaceAll("^/|/$", "");
        switch (path) {
            case "call_log/calls":
                return "calls";
            case "sms/":
                return "sms";
            case "sms/conversations":
                return "conversations";
            case "com.android.contacts/data/phones":
                return "phones";
            default:
                if (path.startsWith("com.android.contacts/phone_lookup/")) {
                    return "phone_lookup";
                }
                throw new IllegalArgumentException("DeviceProvider: unsupported URI " + uri);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table.equals("phone_lookup")) {
            return phoneLookup(uri.getLastPathSegment(), projection == null ? LOOKUP_COLUMNS : projection);
        }
        return database.query(table.equals("phones") ? "phones_view" : table, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    private static Cursor phoneLookup(String number, String[] columns) {
        MatrixCursor result = new MatrixCursor(columns);
        Set<Long> seen = new HashSet<Long>();
        try (Cursor phones = database.query("phones", new String[]{"contact_id", "display_name", "photo_uri", "number"},
                null, null, null, null, "_id")) {
            while (phones.moveToNext()) {
                if (!PhoneNumberUtils.compare(number, phones.getString(3)) || !seen.add(phones.getLong(0))) {
                    continue;
                }
                List<Object> row = new ArrayList<Object>();
                for (String column : columns) {
                    switch (column) {
                        case "_id":
                            row.add(phones.getLong(0));
                            break;
                        case "display_name":
                            row.add(phones.getString(1));
                            break;
                        case "photo_uri":
                            row.add(phones.getString(2));
                            break;
                        case "number":
                            row.add(phones.getString(3));
                            break;
                        default:
                            throw new IllegalArgumentException("DeviceProvider: phone_lookup has no " + column);
                    }
                }
                result.addRow(row);
            }
        }
        return result;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        ContentValues v = new ContentValues(values);
        if (table.equals("sms") && v.get("thread_id") == null) {
            v.put("thread_id", threadFor(v.getAsString("address")));
        } else if (!table.equals("calls") && !table.equals("phones")) {
            throw new IllegalArgumentException("DeviceProvider: no insert into " + uri);
        }
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table, null, v));
    }

    private static long threadFor(String address) {
        try (Cursor c = database.rawQuery("SELECT IFNULL((SELECT thread_id FROM sms WHERE address = ?"
                + " LIMIT 1), (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))", new String[]{address})) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // The phone's SMS provider also deletes messages. This one deletes only calls and throws
        // for everything else.
        if (!table(uri).equals("calls")) {
            throw new IllegalArgumentException("DeviceProvider: no delete from " + uri);
        }
        return database.delete("calls", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The phone's call log and SMS providers accept updates, for example marking a message
        // read. This one throws for any update.
        throw new UnsupportedOperationException("DeviceProvider: no update");
    }

    @Override
    public String getType(Uri uri) {
        // The platform providers give a MIME type for each URI. This one always gives null.
        return null;
    }
}
