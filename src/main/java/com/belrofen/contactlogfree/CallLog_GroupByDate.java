/*
 * Shows the device call log as an expandable list with one group per calendar day, each header
 * carrying that day's total talk time and call count, and lets the user filter by call type, call,
 * message, view or add a contact, and delete entries. getCallLogData queries the call log
 * provider, resolves each number to a name and photo through a cache shared with the application
 * object, and rebuilds three collections: the ordered day list, the day-to-calls map and the
 * day-to-seconds map. The inner adapter reads those same collection objects, so deletions change
 * them in place and then notify it. A static ring flag, set by outgoing calls and by the phone
 * state listener, makes onResume reload the current filter shortly after the user returns.
 * Permissions are asked one at a time, and a granted contacts, call log or phone state request
 * retries the load, which then asks for whatever is still missing.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allen.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.allen.expandablelistview.SwipeMenuExpandableCreator;
import com.allen.expandablelistview.SwipeMenuExpandableListView;
import com.amulyakhare.textdrawable.TextDrawable;
import com.baoyz.swipemenulistview.ContentViewWrapper;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.squareup.picasso.Picasso;
import com.belrofen.contactlogfree.globals.GlobalVariables;
import com.belrofen.contactlogfree.pojo.CallLog_Detail_Pojo;
import com.belrofen.contactlogfree.preferences.PreferenceActivity;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Activity that hosts the day-grouped list. selectedState records which filter the toolbar menu
 * last applied (0 all, 1 received, 2 dialed, 3 missed), so reloads after a call or a contact edit
 * reuse the same filter. The first-launch info dialog, the launch counter for interstitials and
 * the banner request are coordinated through adDisplayed so that only one of them is started per
 * launch.
 */
public class CallLog_GroupByDate extends AppCompatActivity {

    private Toolbar mActionBarToolbar;
    /**
     * Day strings in dd-MMM-yyyy form, newest first. Group positions in the list view index into
     * this list, and the adapter holds this same object, so removing a day here removes its group
     * once the adapter is notified.
     */
    private List<String> listDataHeader;
    /**
     * Calls per day, keyed by the header strings. A day whose last call is deleted keeps an empty
     * list here while its header is removed from listDataHeader.
     */
    private HashMap<String, List<CallLog_Detail_Pojo>> listDataChild;
    /**
     * Total call seconds per day, keyed like listDataChild; read by the group header view and
     * recomputed when a call is deleted.
     */
    private HashMap<String, Long> dateDuration;
    /**
     * Calls of the day currently being collected during a load. getCallLogData hands it to
     * listDataChild when the day changes and replaces it with a new list, and resets it after
     * storing the last day so the next load starts from an empty list.
     */
    private List<CallLog_Detail_Pojo> callLog_Detail_PojoList_Child = new ArrayList<CallLog_Detail_Pojo>();
    private AppAdapter expCallLogAdapter;
    private SwipeMenuExpandableListView expCallLogListView;
    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult retries the load for
     * the first four; a CALL_PHONE result matches no case there.
     */
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 1, PERMISSIONS_REQUEST__READ_CONTACT = 2, PERMISSIONS_REQUEST_WRITE_CALL_LOG = 3, PERMISSIONS_REQUEST__READ_PHONE_STATE = 4, PERMISSIONS_REQUEST_CALL_PHONE = 5;
    /**
     * Static, so the phone state listener and makeCall write the same flags; ring tells onResume
     * to reload the log after a call.
     */
    private static boolean ring = false, callReceived = false;
    private ProgressDialog pDialog;
    /**
     * Cleared in onCreate before the first onResume, so the refresh block in onResume runs on
     * every resume, the first one included.
     */
    Boolean firstTime = true;
    private int themeType = 0;
    /**
     * ringCheck is cleared at the start of each onResume and set to true only by the delayed
     * reload runnable.
     */
    private Boolean ringCheck = false, showMore = false;
    /**
     * Current filter code: 0 all calls, 1 received, 2 dialed, 3 missed. It has to agree with the
     * icon chosen by setIconSelection and with the filter text passed to getCallLogData.
     */
    private int selectedState = 0;
    private Menu menu;
    SharedPreferences sharedPreference;
    private FloatingActionButton dialer;
    private InterstitialAd mInterstitialAd;
    /**
     * True between onResume and onPause or onStop; the interstitial is shown only while it is
     * true.
     */
    boolean isActivityRunning = false;
    //****************************Multimap for NameNumber image and Uri*******************************
    private Multimap<String, String> numberDetailsMultiMap_Local = ArrayListMultimap.create();
    ImageView callLogImageView, homeButtomImageView, graphButtonImageView;
    /**
     * Color text per display name, kept for the life of this activity across reloads, so a name
     * keeps the color it was first given.
     */
    private HashMap<String, String> contactColor = new HashMap<String, String>();
    /**
     * Palette read from resources; getCallLogData takes colors from it at indices 0 to 34 in turn.
     */
    private String[] colorArray;
    private Context context;
    AlertDialog.Builder messageMenuSelectionAlert;
    /**
     * Replaced in onCreate by the application context cast to GlobalVariables, which carries the
     * shared number cache and the contact-updated flag between screens.
     */
    private GlobalVariables globalVaribale = new GlobalVariables();
    /**
     * Set when an interstitial or the first-run info dialog is started for this launch; while it
     * is set, onCreate does not request the banner.
     */
    private boolean adDisplayed = false;
    /**
     * Registered for call-state changes in onCreate and unregistered in onDestroy.
     */
    private TeleListener teleListener;

    // Fullscreen add display begin
    private void showFullScreenAdd() {
        // Builds and loads a new interstitial on each call. The ad is shown from the onAdLoaded
        // callback rather than right after loadAd, because loading is asynchronous and isLoaded
        // reports false until it finishes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.contact_screen_Interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
        // show inertstitial ad
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        // An ad that finishes loading after the user has left this screen is dropped, not kept for
        // later.
        if (mInterstitialAd.isLoaded() && isActivityRunning) {
            mInterstitialAd.show();
        }
    }
    // Fullscreen add display end

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied after super.onCreate but before setContentView, so the layout is
        // inflated with the blue style; themeType 3 records which theme is in use.
        setTheme(R.style.AppBaseThemeBlue);
        themeType = 3;
        setContentView(R.layout.calllog_calllog_expendable_s);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        firstTime = false;
        // Launch counter kept as text in the default preferences, starting at 0. An interstitial
        // is requested when the value read is a positive multiple of 3, so stored values 3, 6 and
        // 9 trigger it, which is the fourth, seventh and tenth launch.
        String alertCounter = sharedPreference.getString("showAddViewContact", "0");
        int alertCounterInt = Integer.parseInt(alertCounter);
        SharedPreferences.Editor prefsEditr = sharedPreference.edit();
        if (alertCounterInt % 3 == 0 && alertCounterInt > 2) {
            showFullScreenAdd();
            adDisplayed = true;
        }
        setlowerMenuIcon();
        dialer = (FloatingActionButton) findViewById(R.id.dialer);
        dialer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent dialerIntent = new Intent(CallLog_GroupByDate.this, DialerActivity.class);
                startActivity(dialerIntent);
            }
        });
        // The counter is raised only after the check above, so the value tested is always the one
        // saved by the previous launch.
        prefsEditr.putString("showAddViewContact", Integer.toString((Integer.parseInt(alertCounter) + 1))).apply();
        context = getApplicationContext();
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        globalVaribale = (GlobalVariables) context;
        selectedState = 0;
        colorArray = getResources().getStringArray(R.array.colorRangeArray);
        // Call-state changes set the static ring flag through TeleListener, which drives the
        // reload in onResume after the user comes back from a call.
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        teleListener = new TeleListener();
        TelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_CALL_STATE);
        // get globalised number details map
        numberDetailsMultiMap_Local = globalVaribale.getNumberDetailsMultiMap_Global();
        // intializde complete view
        expCallLogListView = (SwipeMenuExpandableListView) findViewById(R.id.callLog_CallLogDetailsExp);
        // Empty collections so the adapter built next has non-null lists to report; getCallLogData
        // replaces all three and builds a new adapter over the replacements.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<CallLog_Detail_Pojo>>();
        dateDuration = new HashMap<String, Long>();
        // creating adapter
        expCallLogAdapter = new AppAdapter(getApplicationContext(), listDataHeader, listDataChild, dateDuration);
        // show the info alert until it has been acknowledged once
        String uperMenuALerty = sharedPreference.getString("callLog_info_analyser", null);
        // The preference stays null until the info dialog's OK button is tapped. While the dialog
        // is being shown, adDisplayed is set so no banner is requested on this launch.
        if (uperMenuALerty == null) {
            adDisplayed = true;
            uperMenuAlert();
        } else {
            // request for ads
            if (!adDisplayed)
                requestForAds();
        }
        // A tap on a call row opens the action dialog for that row's group and child position.
        expCallLogListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                alertBox(groupPosition, childPosition);
                return false;
            }
        });

        // Only READ_CONTACTS is checked here. getCallLogData checks it again and then
        // READ_CALL_LOG, so on a first run the user sees two requests in turn, each grant
        // re-entering the load through onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST__READ_CONTACT);
        } else {
            getCallLogData("null");
        }

        // Builds the swipe buttons per row. Children always get menu 1, delete at index 0 and call
        // at index 1, matching the switch in the menu click listener below. Groups report view
        // type 1 and would get menu 2, but the adapter never lets a group swipe.
        SwipeMenuExpandableCreator creator = new SwipeMenuExpandableCreator() {
            @Override
            public void createGroup(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        createMenu1(menu);
                        break;
                    case 1:
                        createMenu2(menu);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void createChild(SwipeMenu menu) {
                createMenu1(menu);
            }

            // The order in which buttons are added fixes the index passed to onMenuItemClick: the
            // red delete item is 0 and the call item is 1.
            private void createMenu1(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(
                        getApplicationContext());
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.bpDarker_red));
                item1.setBackground(colorDrawable);
                // dp2px turns 90 dp into pixels for this screen's density, so the buttons keep a
                // similar physical width on different devices.
                item1.setWidth(dp2px(90));
                item1.setIcon(R.drawable.delete_swipe);
                menu.addMenuItem(item1);
                SwipeMenuItem item2 = new SwipeMenuItem(
                        getApplicationContext());
                ColorDrawable colorDrawable1 = new ColorDrawable(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
                item2.setBackground(colorDrawable1);
                item2.setWidth(dp2px(90));
                item2.setIcon(R.drawable.call_slide);
                menu.addMenuItem(item2);
            }

            // Two colored buttons with no icon, chosen for group view type 1, which is the only
            // type getGroupType returns.
            private void createMenu2(SwipeMenu menu) {
                SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
                item1.setBackground(ContextCompat.getColor(getApplicationContext(), R.color.bpDarker_blue));
                item1.setWidth(dp2px(90));
                menu.addMenuItem(item1);
                SwipeMenuItem item2 = new SwipeMenuItem(getApplicationContext());
                item2.setBackground(ContextCompat.getColor(getApplicationContext(), R.color.bpDarker_red));
                item2.setWidth(dp2px(90));
                menu.addMenuItem(item2);
            }
        };
        expCallLogListView.setMenuCreator(creator);

        expCallLogListView
                .setOnMenuItemClickListener(new SwipeMenuExpandableListView.OnMenuItemClickListenerForExpandable() {
                    @Override
                    public boolean onMenuItemClick(int groupPostion,
                                                   int childPostion, SwipeMenu menu, int index) {
                        // The row is read before the switch, so it reflects the lists as they
                        // stand when the button is tapped; the delete branch looks it up again by
                        // the same positions.
                        CallLog_Detail_Pojo callLog_Detail_PojoTemp = listDataChild.get(listDataHeader.get(groupPostion)).get(childPostion);
                        switch (index) {
                            case 0:
                                deleteLogByIDGroup(groupPostion, childPostion);
                                break;
                            case 1:
                                makeCall(callLog_Detail_PojoTemp.getPhoneNumber());
                                break;
                        }
                        // false : close the menu; true : not close the menu
                        return false;
                    }
                });
    }

    /**
     * Scales by display density and truncates with the int cast; for example 90 dp at a density of
     * 1.5 gives 135 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The four read and write request codes share one handler because getCallLogData re-checks
        // the permissions it needs: retrying it either loads the log or asks for the next missing
        // permission.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_WRITE_CALL_LOG:
            case PERMISSIONS_REQUEST__READ_CONTACT:
            case PERMISSIONS_REQUEST_READ_CALL_LOG:
            case PERMISSIONS_REQUEST__READ_PHONE_STATE: {
                try {
                    // An empty grantResults, as when the request is cancelled or another one is
                    // still open, counts as a denial, so the load does not ask again at once.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getCallLogData("null");
                    } else
                        Toast.makeText(this, getResources().getString(R.string.permission_generic), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    // If reading the result throws, the load is retried anyway, and getCallLogData
                    // asks again for anything still missing.
                    getCallLogData("null");
                }
                return;
            }
        }
    }

    /**
     * Only the OK button writes the callLog_info_analyser preference, using commit so it is
     * written synchronously. A dialog closed any other way leaves the preference null, so the
     * dialog comes back on the next launch.
     */
    public void uperMenuAlert() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyleBlue);
        builder.setTitle(getResources().getString(R.string.calllogInfo));
        builder.setIcon(R.drawable.info);
        builder.setMessage(getResources().getString(R.string.calllogInfo_message));
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                sharedPreference.edit().putString("callLog_info_analyser", "notNUll").commit();
            }
        });
        builder.show();
    }

    /**
     * Builds a six-item action dialog for one call row. The first label depends on whether the
     * number matches a saved contact, found with a contacts query on the calling thread. Item
     * indexes 0 to 5 are fixed by the add order below and are matched one by one in the click
     * handler.
     */
    public void alertBox(final int groupPosition, final int childPosition) {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        final CallLog_Detail_Pojo callLog_Detail_PojoTemp = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1);

        String contactID = getContactID(getApplicationContext(), callLog_Detail_PojoTemp.getPhoneNumber());
        String openEditContact = getResources().getString(R.string.view_contact);
        if (contactID == null) {
            openEditContact = getResources().getString(R.string.add_contact);
        }
        arrayAdapter.add(openEditContact);
        arrayAdapter.add(getResources().getString(R.string.complete_log));
        arrayAdapter.add(getResources().getString(R.string.open_in_dialer));
        arrayAdapter.add(getResources().getString(R.string.make_call));
        arrayAdapter.add(getResources().getString(R.string.send_sms));
        arrayAdapter.add(getResources().getString(R.string.delete_log));

        builderSingle.setTitle(callLog_Detail_PojoTemp.getName());
        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int indexNumber) {
                        // Looked up again when an item is chosen, using the positions captured
                        // when the dialog was opened.
                        CallLog_Detail_Pojo callLog_Detail_PojoTemp = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
                        if (indexNumber == 0) {
                            // Marks contacts as possibly changed, so onResume reloads the log and
                            // picks up an edited name or photo when the user comes back.
                            globalVaribale.setContactUpdated(true);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String contactID = getContactID(getApplicationContext(), callLog_Detail_PojoTemp.getPhoneNumber());
                            if (contactID != null) {
                                try {
                                    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactID);
                                    // A new task flag is set on the view intent.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setData(uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(), "Can't open contact due to un expected error", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // No matching contact: opens the insert screen with the number
                                // filled in. If starting that screen throws, the number is sent to
                                // the system dialer instead.
                                Intent intentTemp = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                                try {
                                    intentTemp.putExtra(ContactsContract.Intents.Insert.PHONE, callLog_Detail_PojoTemp.getPhoneNumber());
                                    startActivity(intentTemp);
                                } catch (Exception e) {
                                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", callLog_Detail_PojoTemp.getPhoneNumber(), null));
                                    startActivity(phoneIntent);
                                }
                            }
                        }
                        // Checked separately from the index 0 branch above; none of the following
                        // conditions match 0.
                        if (indexNumber == 1) {
                            // Opens this app's contact screen with the contact id, the raw number
                            // and the row's color.
                            viewContact(callLog_Detail_PojoTemp.getPhoneNumber(), callLog_Detail_PojoTemp.getColorCode());
                        } else if (indexNumber == 2) {
                            try {
                                // Opens this app's dialer with the number preloaded; a failure to
                                // start it is ignored.
                                Intent intent = new Intent(CallLog_GroupByDate.this, DialerActivity.class);
                                intent.putExtra("number", callLog_Detail_PojoTemp.getPhoneNumber());
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        } else if (indexNumber == 3) {
                            makeCall(callLog_Detail_PojoTemp.getPhoneNumber());
                        } else if (indexNumber == 4) {
                            sendSMS(callLog_Detail_PojoTemp.getPhoneNumber());
                        } else if (indexNumber == 5) {
                            // Same deletion path as the swipe delete button.
                            deleteLogByIDGroup(groupPosition, childPosition);
                        }
                    }
                });
        builderSingle.show();
    }

    /**
     * Looks the number up through the contacts phone lookup filter and returns the first match's
     * contact id as text. Returns null when nothing matches, when the query returns no cursor, or
     * when reading the row throws; any cursor that was returned is closed in the finally block.
     */
    public static String getContactID(Context context, String phoneNumber) {
        ContentResolver cr = context.getContentResolver();
        // Uri.encode escapes characters such as + and # so the whole number becomes one path
        // segment of the lookup uri.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = cr.query(uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        String phoneID = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    phoneID = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }
            } catch (Exception e) {

            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return phoneID;
    }

    public void viewContact(String phoneNumber, String colorCode) {
        // phoneID is null when getContactID finds no saved contact for the number.
        String phoneID = getContactID(getApplicationContext(), phoneNumber);
        Intent intent = new Intent(getApplicationContext(), ViewContact.class);
        Bundle bundle = new Bundle();
        bundle.putString("contactPhoneID", phoneID);
        bundle.putString("incommingNumber", phoneNumber);
        bundle.putString("color", colorCode);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Places the call directly with ACTION_CALL. On API level M and later without CALL_PHONE it
     * only asks for the permission, and since onRequestPermissionsResult has no case for that
     * request code, the user has to start the call again after granting.
     */
    public void makeCall(String phoneNumber) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                    PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            // Setting ring before the call starts makes the next onResume reload the log so the
            // new call shows up.
            ring = true;
            String uri = "tel:" + phoneNumber;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        }
    }

    public void openMessageMenu(String messageMenu, String phoneNumber) {
        // messageMenu is the stored choice: 2 opens this app's chat screen, 1 hands the number to
        // a system messaging app, and any other value does nothing.
        if (messageMenu.equalsIgnoreCase("2")) {
            Intent intent = new Intent(this, ChatScreen.class);
            Bundle bundle = new Bundle();
            bundle.putString("incommingNumber", phoneNumber);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (messageMenu.equalsIgnoreCase("1")) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // We can find the Default SMS app
                    // Targets the default SMS app when one is set; the number travels in the
                    // address extra of a plain-text send.
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra("address", phoneNumber);
                    if (defaultSmsPackageName != null)  // Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
                    {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                    startActivity(sendIntent);
                    // On this path the activity finishes after handing off, so leaving the
                    // messaging app does not return to this screen.
                    this.finish();
                } else {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    smsIntent.putExtra("address", phoneNumber);
                    startActivity(smsIntent);
                }
            } catch (Exception e) {
                // Any failure above falls back to the older messaging view intent that the
                // pre-KitKat branch uses.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", phoneNumber);
                startActivity(smsIntent);
            }
        }
    }

    /**
     * Drops the first three characters; for example abcdef becomes def and abc becomes an empty
     * string. A shorter string or null makes substring throw, which is caught, so the input comes
     * back unchanged.
     */
    public String threeCharacterSubStringFunction(String number) {
        try {
            number = number.substring(3);
        } catch (Exception e) {

        }
        return number;
    }

    /**
     * groupNumber is a group position written as decimal text. Each call of that day is deleted
     * from the provider one at a time, then the day's list is emptied; the header and its duration
     * entry stay, and the method returns true whatever the single deletes reported.
     */
    public Boolean deleteContactLogByDate(String groupNumber) {
        List<CallLog_Detail_Pojo> group_ChildList = listDataChild.get(listDataHeader.get(Integer.parseInt(groupNumber)));
        int count = group_ChildList.size();
        for (CallLog_Detail_Pojo temp : group_ChildList) {
            deleteContactLogByID(temp.getLogID());
        }
        // remove from the end so every entry is removed without skipping
        for (int x = count - 1; x >= 0; x--) {
            // The adapter is notified after every removal, so a day of n calls triggers n
            // refreshes.
            group_ChildList.remove(x);
            expCallLogAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * Deletes one call from the provider and, only when exactly one row was removed, takes it out
     * of the shared lists and fixes the day's header. A position that no longer matches the lists
     * throws, and the catch just refreshes the adapter.
     */
    public void deleteLogByIDGroup(int groupPosition, int childPosition) {
        try {
            CallLog_Detail_Pojo deletedCall = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
            String callDuration = deletedCall.getCallDuration();
            // Parses the row's HH:mm:ss duration text. Text that does not parse throws here, so
            // the catch below is reached before anything is deleted.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Time t = Time.valueOf(callDuration);
            t.getTime();
            format.parse(callDuration);
            Boolean deletion = deleteContactLogByID(deletedCall.getLogID());
            if (deletion) {
                List<CallLog_Detail_Pojo> dayCalls = listDataChild.get(listDataHeader.get(groupPosition));
                int size = dayCalls.size();
                dayCalls.remove(childPosition);
                String day = listDataHeader.get(groupPosition);
                // size was taken before the remove, so 1 means the day is now empty: its header is
                // removed, which drops the group, and its total is set to 0. The empty list stays
                // in listDataChild under the old key.
                if (size == 1) {
                    listDataHeader.remove(groupPosition);
                    dateDuration.put(day, Long.valueOf(0));
                } else {
                    // Otherwise the day's total is summed again from the calls left; for example a
                    // day of 10, 20 and 30 second calls with the 20 second one deleted gives 40.
                    List<CallLog_Detail_Pojo> remainingCalls = listDataChild.get(listDataHeader.get(groupPosition));
                    Long remainingDuration = Long.valueOf(0);
                    for (CallLog_Detail_Pojo call : remainingCalls) {
                        remainingDuration = remainingDuration + call.getDuration();
                    }
                    dateDuration.remove(day);
                    dateDuration.put(day, remainingDuration);
                }
                expCallLogAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            expCallLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes by provider row id and returns true only when exactly one row was removed. On API
     * level M and later without WRITE_CALL_LOG it asks for it and returns false, so callers leave
     * their lists as they are; a grant then reloads the log through onRequestPermissionsResult.
     */
    public Boolean deleteContactLogByID(String logID) {
        int res = 0;
        Boolean deleted;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_CALL_LOG},
                    PERMISSIONS_REQUEST_WRITE_CALL_LOG);
            deleted = false;
        } else {
            // logID comes from the _ID column read in getCallLogData, so it is a row id the
            // provider itself returned.
            res = getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_ID = " + logID, null);
            if (res == 1) {
                deleted = true;
            } else {
                deleted = false;
            }
        }
        return deleted;
    }

    /**
     * Where picks the filter by its text, case-insensitively: null, missedCall, dailedCall or
     * receivedCall; any other text loads every call under the generic title. The query and all
     * contact lookups run on the calling thread, then a new adapter is set on the UI thread and
     * every day is expanded.
     */
    public void getCallLogData(final String Where) {
        // Asks for one missing permission and returns. The grant callback calls this method again,
        // which then moves on to the next check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST__READ_CONTACT);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG},
                        PERMISSIONS_REQUEST_READ_CALL_LOG);
            } else {
                // Initilizing array
                listDataHeader = new ArrayList<String>();
                // New collections on each load, so the previous adapter keeps its old lists until
                // the new adapter is set below.
                listDataChild = new HashMap<String, List<CallLog_Detail_Pojo>>();
                dateDuration = new HashMap<String, Long>();
                // Newest first, which the grouping below relies on: it starts a new day each time
                // the day string changes, so calls have to arrive ordered by date.
                String strOrder = CallLog.Calls.DATE + " DESC ";
                Uri callUri = CallLog.Calls.CONTENT_URI;
                String whereCondition = null;
                if (Where.equalsIgnoreCase("null")) {
                    whereCondition = null;
                } else if (Where.equalsIgnoreCase("missedCall")) {
                    // The missed view also includes rejected calls; the adapter gives those their
                    // own icon.
                    whereCondition = android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.MISSED_TYPE + " OR " + android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.REJECTED_TYPE;
                } else if (Where.equalsIgnoreCase("dailedCall")) {
                    whereCondition = android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.OUTGOING_TYPE + " ";
                } else if (Where.equalsIgnoreCase("receivedCall")) {
                    whereCondition = android.provider.CallLog.Calls.TYPE + "= " + android.provider.CallLog.Calls.INCOMING_TYPE + " ";
                }
                // Set title for Action bar
                if (Where.equalsIgnoreCase("missedCall")) {
                    getSupportActionBar().setTitle(R.string.missed);
                } else if (Where.equalsIgnoreCase("receivedCall")) {
                    getSupportActionBar().setTitle(R.string.received);
                } else if (Where.equalsIgnoreCase("dailedCall")) {
                    getSupportActionBar().setTitle(R.string.dialed);
                } else {
                    getSupportActionBar().setTitle(R.string.call_log);
                }
                // Initilize required variables
                Cursor cur = getApplicationContext().getContentResolver().query(callUri, null, whereCondition, null, strOrder);
                String tempDate = null, dateStringTemp = null;
                String dateString, callLogID, phoneNumber, callDate;
                List<String> name_ImageUri;
                int counter = 0, count = 0;
                Long durationLong;
                String colorCodeValue = "";
                try {
                    while (cur.moveToNext()) {
                        callLogID = cur.getString(cur.getColumnIndex(CallLog.Calls._ID));
                        phoneNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
                        callDate = cur.getString(cur.getColumnIndex(CallLog.Calls.DATE));
                        // Row time in HH:mm dd-MMM-yyyy for display and day key in dd-MMM-yyyy;
                        // both use the default time zone and locale, so month names follow the
                        // device language.
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd-MMM-yyyy", Locale.getDefault());
                        dateString = formatter.format(new Date(Long.parseLong(callDate)));
                        SimpleDateFormat formatterTemp = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                        dateStringTemp = formatterTemp.format(new Date(Long.parseLong(callDate)));
                        // The first row sets the current day.
                        if (tempDate == null) {
                            tempDate = dateStringTemp;
                        }
                        String callType = cur.getString(cur.getColumnIndex(CallLog.Calls.TYPE));
                        durationLong = Long.valueOf(cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION)));
                        // Formats the seconds as HH:mm:ss from whole hours, then minutes left
                        // over, then seconds left over: 3725 seconds gives 1 hour, 62 minus 60 = 2
                        // minutes and 3725 minus 3720 = 5 seconds, shown as 01:02:05.
                        String durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                TimeUnit.SECONDS.toHours(durationLong),
                                TimeUnit.SECONDS.toMinutes(durationLong) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(durationLong)),
                                TimeUnit.SECONDS.toSeconds(durationLong) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(durationLong))
                        );
                        CallLog_Detail_Pojo callLog_Detail_Pojo = new CallLog_Detail_Pojo();
                        callLog_Detail_Pojo.setLogType(Integer.parseInt(callType));
                        Boolean detailsFound = false;
                        String contactName = "";
                        // The shared cache maps a number to two values, name then photo uri or
                        // null, in the order they were put. A hit avoids a contacts query.
                        if (numberDetailsMultiMap_Local.containsKey(phoneNumber)) {
                            List<String> nameImage = (List<String>) numberDetailsMultiMap_Local.get(phoneNumber);
                            if (nameImage.size() > 0) {
                                contactName = nameImage.get(0);
                                callLog_Detail_Pojo.setName(nameImage.get(0));
                                callLog_Detail_Pojo.setContactImageUri(nameImage.get(1));
                                detailsFound = true;
                            } else {
                                detailsFound = false;
                            }
                        }
                        if (!detailsFound) {
                            // Cache miss: queries contacts. A number with no saved contact comes
                            // back as itself with no photo, so it is cached and shown with the
                            // number as its name; the pair is stored in the same name-then-photo
                            // order the hit branch reads.
                            name_ImageUri = getContactNameFromNumberTemp(phoneNumber);
                            if (name_ImageUri.size() > 0) {
                                contactName = name_ImageUri.get(0);
                                callLog_Detail_Pojo.setName(name_ImageUri.get(0));
                                callLog_Detail_Pojo.setContactImageUri(name_ImageUri.get(1));
                                numberDetailsMultiMap_Local.put(phoneNumber, name_ImageUri.get(0));
                                numberDetailsMultiMap_Local.put(phoneNumber, name_ImageUri.get(1));
                            } else {
                                // Reached only when the lookup returned an empty list.
                                callLog_Detail_Pojo.setName("-");
                                callLog_Detail_Pojo.setContactImageUri(null);
                            }
                        }
                        callLog_Detail_Pojo.setDuration(durationLong);
                        callLog_Detail_Pojo.setPhoneNumber(phoneNumber);
                        callLog_Detail_Pojo.setLogID(callLogID);
                        callLog_Detail_Pojo.setTime(dateString);
                        callLog_Detail_Pojo.setCallDuration(durationText);
                        try {
                            // Each new display name takes the next palette color, wrapping after
                            // index 34; names seen before, in this load or an earlier one, reuse
                            // their stored color. count starts again at 0 on each load.
                            colorCodeValue = contactColor.get(contactName);
                            if (colorCodeValue != null) {
                                callLog_Detail_Pojo.setColorCode(colorCodeValue);
                            } else {
                                if (count == 35) {
                                    count = 0;
                                }
                                String colorValue = colorArray[count];
                                contactColor.put(contactName, colorValue);
                                callLog_Detail_Pojo.setColorCode(colorArray[count]);
                                count++;
                            }
                        } catch (Exception e) {
                            System.out.print("");
                        }
                        // Logic to separate CallLog into date.
                        if (dateStringTemp.equalsIgnoreCase(tempDate)) {
                            callLog_Detail_PojoList_Child.add(callLog_Detail_Pojo);
                            Long newTime = dateDuration.get(dateStringTemp);
                            if (newTime == null) {
                                newTime = Long.valueOf(0);
                            }
                            newTime = newTime + durationLong;
                            dateDuration.put(dateStringTemp, newTime);
                        } else {
                            listDataHeader.add(tempDate);
                            // The new day's total starts from this call's seconds, since the day
                            // is not in the new map yet.
                            dateDuration.put(dateStringTemp, durationLong);
                            tempDate = dateStringTemp;
                            // counter is the index of the header just added, so it pairs that
                            // header with the list being closed.
                            listDataChild.put(listDataHeader.get(counter), callLog_Detail_PojoList_Child);
                            callLog_Detail_PojoList_Child = new ArrayList<CallLog_Detail_Pojo>();
                            callLog_Detail_PojoList_Child.add(callLog_Detail_Pojo);
                            counter++;
                        }
                    }
                } catch (Exception e) {
                    System.out.println("");
                } finally {
                    if (cur != null && !cur.isClosed()) {
                        cur.close();
                    }
                }
                // The loop stores a day only when the next one begins, so the last day is stored
                // here; in the example above this adds D2 holding C. With no rows the list is
                // empty and no header is added.
                if (callLog_Detail_PojoList_Child.size() > 0) {
                    listDataHeader.add(dateStringTemp);
                    listDataChild.put(listDataHeader.get(counter), callLog_Detail_PojoList_Child);
                    callLog_Detail_PojoList_Child = new ArrayList<CallLog_Detail_Pojo>();
                }
                // The adapter gets the same collection objects as the fields, so later deletions
                // made through the fields show after notifyDataSetChanged.
                expCallLogAdapter = new AppAdapter(CallLog_GroupByDate.this, listDataHeader, listDataChild, dateDuration);
                // Posted with runOnUiThread so the list view is updated on the UI thread even when
                // this method runs on a worker thread. The cache is written back to the
                // application object there, so other screens see names found in this load.
                runOnUiThread(new Runnable() {
                    public void run() {
                        expCallLogListView.setAdapter(expCallLogAdapter);
                        expCallLogAdapter.notifyDataSetChanged();
                        for (int i = 0; i < expCallLogAdapter.getGroupCount(); i++)
                            expCallLogListView.expandGroup(i);
                        globalVaribale.setNumberDetailsMultiMap_Global(numberDetailsMultiMap_Local);
                    }
                });
                // Close the cursor if it is still open
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }

            }
        }
    }

    /**
     * Keeps the banner hidden until an ad loads, so a failed load leaves no empty space; the other
     * callbacks do nothing.
     */
    private void requestForAds() {
        final AdView mAdView = (AdView) findViewById(R.id.add_callLogAd);
        mAdView.setVisibility(View.GONE);
        adDisplayed = true;
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                try {
                    if (mAdView.getVisibility() == View.GONE)
                        mAdView.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Returns a list of two items: display name, then photo uri or null. With no cursor or no
     * matching contact the number itself is used as the name. If reading the row throws, the list
     * is returned as filled so far, which may be empty or hold only the name.
     */
    public List<String> getContactNameFromNumberTemp(String localNumber) {
        List<String> tempList = new ArrayList<String>();
        ContentResolver cr = getApplicationContext().getContentResolver();
        String image_uri = "", name = "";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(localNumber));
        Cursor cursor = cr.query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI},
                null, null, null);
        if (cursor == null) {
            tempList.add(localNumber);
            tempList.add(null);
        } else {
            try {
                if (cursor.moveToFirst()) {
                    name = (cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)));
                    tempList.add(name);
                    // The photo uri is read through the Phone column constant; it and the
                    // PhoneLookup constant in the projection both name the photo_uri column.
                    image_uri = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    if (image_uri != null) {
                        tempList.add(image_uri);
                    } else {
                        tempList.add(null);
                    }
                } else {
                    tempList.add(localNumber);
                    tempList.add(null);
                }
            } catch (Exception e) {
                return tempList;
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return tempList;
    }

    /**
     * Two reload triggers. When ring is set by a call-state change or a call from this screen, a
     * reload of the current filter runs 500 ms later on the main thread and then clears ring.
     * Separately, a pending contact-updated flag from the action dialog causes an immediate reload
     * and is cleared. The filter text follows selectedState: 0 all, 1 receivedCall, 2 dailedCall,
     * 3 missedCall.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning = true;
        ringCheck = false;
        if (!firstTime) {
            firstTime = false;
            if (ring) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ringCheck = true;
                        // Invalidates the current adapter before the reload replaces it with a new
                        // one.
                        expCallLogAdapter.notifyDataSetInvalidated();
                        if (selectedState == 0) {
                            getCallLogData("null");
                        } else if (selectedState == 1) {
                            getCallLogData("receivedCall");
                        } else if (selectedState == 2) {
                            getCallLogData("dailedCall");
                        } else if (selectedState == 3) {
                            getCallLogData("missedCall");
                        }
                        ring = false;
                    }
                }, 500);
            }
            // ringCheck is still false during this pass, because the delayed runnable only sets it
            // later.
            if (!ringCheck && globalVaribale.getContactUpdated() != null) {
                if (globalVaribale.getContactUpdated()) {
                    globalVaribale.setContactUpdated(false);
                    if (selectedState == 0) {
                        getCallLogData("null");
                    } else if (selectedState == 1) {
                        getCallLogData("receivedCall");
                    } else if (selectedState == 2) {
                        getCallLogData("dailedCall");
                    } else if (selectedState == 3) {
                        getCallLogData("missedCall");
                    }
                    ringCheck = false;
                }
            }
        }
    }

    /**
     * Keeps the menu so setIconSelection can change item icons; that method relies on this having
     * run first.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.calllog_menu, menu);
        this.menu = menu;
        return true;
    }

    /**
     * Each filter item reloads only when it differs from the current one, and it sets
     * selectedState and the icons before loading so state, icons and list agree. Unknown items go
     * to the superclass; handled ones return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.completeLog:
                if (selectedState != 0) {
                    selectedState = 0;
                    setIconSelection(0);
                    getCallLogData("null");
                }
                break;
            case R.id.missedCallLog:
                if (selectedState != 3) {
                    selectedState = 3;
                    setIconSelection(3);
                    getCallLogData("missedCall");
                }
                break;
            case R.id.dialedCallLog:
                if (selectedState != 2) {
                    selectedState = 2;
                    setIconSelection(2);
                    getCallLogData("dailedCall");
                }
                break;
            case R.id.receivedCallLog:
                if (selectedState != 1) {
                    selectedState = 1;
                    setIconSelection(1);
                    getCallLogData("receivedCall");
                }
                break;
            case R.id.viewContact_preferences:
                // Failures to start the preferences, share or other-apps screens are ignored.
                try {
                    Intent intent = new Intent(this, PreferenceActivity.class);
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
            case R.id.share_preferences:
                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = "https://play.google.com/store/apps/details?id=com.belrofen.contactlogfree";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                } catch (Exception e) {

                }
                break;
            case R.id.other_apps_menu:
                try {
                    Intent otherApps = new Intent(this, Other_Apps.class);
                    startActivity(otherApps);
                } catch (Exception e) {
                }
                break;
            case R.id.removeAdds:
                showAlertForRemoveAdd();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Offers the paid edition: the yes button opens the store page through the market scheme and
     * falls back to the web store page when no app handles that scheme.
     */
    public void showAlertForRemoveAdd() {
        AlertDialog.Builder trialPeriodAlert = new AlertDialog.Builder(this);
        trialPeriodAlert.setTitle(getResources().getString(R.string.try_premium));
        trialPeriodAlert.setMessage(getResources().getString(R.string.try_premium_message));
        trialPeriodAlert.setPositiveButton(Html.fromHtml("<font color='#E43F3F'><b>" + getResources().getString(R.string.yes) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id="
                                    + "com.belrofen.contactlog")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + "com.belrofen.contactlog")));
                }
            }
        });
        trialPeriodAlert.setNeutralButton(Html.fromHtml("<font color='#000000'><b>" + getResources().getString(R.string.no) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = trialPeriodAlert.create();
        alertDialog.show();
    }

    /**
     * type uses the same 0 to 3 codes as selectedState. The item that matches type gets its
     * selected icon; the others get their unselected icons.
     */
    public void setIconSelection(int type) {
        // Walks all four codes so exactly one item shows as selected; a type outside 0 to 3 leaves
        // all four unselected.
        for (int x = 0; x <= 3; x++) {
            if (x == 0) {
                if (x == type) {
                    menu.findItem(R.id.completeLog).setIcon(R.drawable.call_log_selected_menu);
                } else {
                    menu.findItem(R.id.completeLog).setIcon(R.drawable.call_log_selected_menu_unselected);
                }
            } else if (x == 1) {
                if (x == type) {
                    menu.findItem(R.id.receivedCallLog).setIcon(R.drawable.sym_call_incoming_selected);
                } else {
                    menu.findItem(R.id.receivedCallLog).setIcon(R.drawable.sym_call_incoming_default);
                }
            } else if (x == 2) {
                if (x == type) {
                    menu.findItem(R.id.dialedCallLog).setIcon(R.drawable.sym_call_outgoing_selected);
                } else {
                    menu.findItem(R.id.dialedCallLog).setIcon(R.drawable.sym_call_outgoing_default);
                }
            } else if (x == 3) {
                if (x == type) {
                    menu.findItem(R.id.missedCallLog).setIcon(R.drawable.sym_call_missed_selected);
                } else {
                    menu.findItem(R.id.missedCallLog).setIcon(R.drawable.sym_call_missed_default);
                }
            }
        }
    }

    /**
     * Clears the foreground flag so an interstitial that loads after this point is not shown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isActivityRunning = false;
    }

    /**
     * Clears the foreground flag as onPause does.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    /**
     * Stops the call-state updates registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(teleListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Reads the activity's day list, day-to-calls map and day-to-seconds map directly, so group
     * and child positions are indexes into those shared collections. Only children can be swiped;
     * ids are plain positions and are reported as not stable.
     */
    class AppAdapter extends BaseSwipeMenuExpandableListAdapter {
        private Context _context;
        private List<String> _listDataHeader;
        private HashMap<String, List<CallLog_Detail_Pojo>> _listDataChild_CallLog;
        private HashMap<String, Long> dateDuration;

        public AppAdapter(Context context, List<String> listDataHeader,
                          HashMap<String, List<CallLog_Detail_Pojo>> _listDataChild_CallLog, HashMap<String, Long> _dateDuration) {
            this._context = context;
            this._listDataHeader = listDataHeader;
            this._listDataChild_CallLog = _listDataChild_CallLog;
            this.dateDuration = _dateDuration;
        }

        @Override
        public boolean isGroupSwipable(int groupPosition) {
            return false;
        }

        @Override
        public boolean isChildSwipable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getChildTypeCount() {
            return 1;
        }

        @Override
        public int getGroupType(int groupPosition) {
            return 1;
        }

        @Override
        public int getGroupTypeCount() {
            return 1;
        }

        @Override
        public int getGroupCount() {
            return this._listDataHeader.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Needs a map entry for every header; getCallLogData stores a list each time it adds a
            // header.
            return this._listDataChild_CallLog.get(this._listDataHeader.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return this._listDataHeader.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return this._listDataChild_CallLog.get(this._listDataHeader.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public ContentViewWrapper getGroupViewAndReUsable(
                int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            // reUseable is false only when the view was inflated in this call.
            boolean reUseable = true;
            String headerTitle = (String) getGroup(groupPosition);
            int callCount = getChildrenCount(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(
                        R.layout.calllog_calllog_header, null);
                convertView.setTag(new CallLogs_Header(convertView));
                reUseable = false;
            }
            CallLogs_Header holder = (CallLogs_Header) convertView.getTag();
            holder.headertitle.setBackgroundResource(R.drawable.drawable_dark);
            String duration = "";
            Long totalDuration = Long.valueOf(0);
            try {
                // A day missing from dateDuration yields null, which fails in the time conversion
                // and is caught, leaving the duration blank. Example: 65 seconds over 3 calls
                // shows the day followed by ( 00:01:05 ) - 3.
                totalDuration = this.dateDuration.get(headerTitle);
                duration = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.SECONDS.toHours(totalDuration),
                        TimeUnit.SECONDS.toMinutes(totalDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(totalDuration)),
                        TimeUnit.SECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(totalDuration))
                );
            } catch (Exception e) {
                totalDuration = Long.valueOf(0);
                duration = "";
            }
            // Header shows date, total duration and number of calls.
            holder.headertitle.setText(headerTitle + " ( " + duration + " ) - " + callCount);
            return new ContentViewWrapper(convertView, reUseable);
        }

        @Override
        public ContentViewWrapper getChildViewAndReUsable(
                int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            boolean reUseable = true;
            final CallLog_Detail_Pojo callLog_Detail_Pojo = (CallLog_Detail_Pojo) getChild(groupPosition, childPosition);
            if (convertView == null) {
                reUseable = false;
                LayoutInflater infalInflater = (LayoutInflater) this._context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(
                        R.layout.calllog_missed_received_dialedcall, null);
                convertView.setTag(new CallLogs_Child(convertView));
            }
            CallLogs_Child holder = (CallLogs_Child) convertView.getTag();
            // The holder constructor tags the view itself; this check covers a recycled view that
            // carries no tag.
            if (holder == null) {
                holder = new CallLogs_Child(convertView);
            }
            // Rows of other call types show no icon.
            holder.callLogType.setImageDrawable(null);
            // The icon is cleared first because rows are recycled; without that, a row of another
            // type would keep the previous row's icon.
            if (callLog_Detail_Pojo.getLogType() == android.provider.CallLog.Calls.MISSED_TYPE) {
                holder.callLogType.setImageResource(R.drawable.sym_call_missed_default);
            }
            if (callLog_Detail_Pojo.getLogType() == android.provider.CallLog.Calls.INCOMING_TYPE) {
                holder.callLogType.setImageResource(R.drawable.sym_call_incoming_default);
            }
            if (callLog_Detail_Pojo.getLogType() == android.provider.CallLog.Calls.OUTGOING_TYPE) {
                holder.callLogType.setImageResource(R.drawable.sym_call_outgoing_default);
            }
            if (callLog_Detail_Pojo.getLogType() == android.provider.CallLog.Calls.REJECTED_TYPE) {
                holder.callLogType.setImageResource(R.drawable.rejected_call);
            }
            holder.contactName.setText(String.valueOf(callLog_Detail_Pojo.getName()));
            holder.time.setText(String.valueOf(callLog_Detail_Pojo.getTime()));
            holder.callDuration.setText(callLog_Detail_Pojo.getCallDuration());
            holder.phoneNumber.setText(callLog_Detail_Pojo.getPhoneNumber());
            holder.callLogID.setText(callLog_Detail_Pojo.getLogID());
            if (callLog_Detail_Pojo.getContactImageUri() != null) {
                // Picasso loads the photo asynchronously into the reused ImageView, shows the
                // placeholder meanwhile and passes the image through CircleTransform.
                Picasso.with(_context)
                        .load(callLog_Detail_Pojo.getContactImageUri())
                        .placeholder(
                                R.drawable.default_avatar_contact_icon_1)
                        .transform(new CircleTransform())
                        .into(holder.contactImage);
            } else {
                // No contact image, show the first letter of the name instead
                String letter = "";
                // A number whose lookup came back empty carries the name -, so its avatar shows -.
                if (callLog_Detail_Pojo.getName().length() > 0) {
                    letter = String.valueOf(callLog_Detail_Pojo.getName().toUpperCase().charAt(0));
                }
                // Letter avatars use one fixed background color, not the per-contact color code.
                TextDrawable drawable = TextDrawable.builder().buildRound(letter.toUpperCase(), Color.parseColor("#0A6D8E"));
                holder.contactImage.setImageDrawable(drawable);
            }
            return new ContentViewWrapper(convertView, reUseable);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the header text view; the constructor tags the view with itself.
         */
        class CallLogs_Header {
            TextView headertitle;

            public CallLogs_Header(View view) {
                this.headertitle = (TextView) view.findViewById(R.id.calllog_callLogHeader);
                view.setTag(this);
            }
        }

        /**
         * Caches the seven views of a call row so rebinding does not search the layout again; the
         * constructor tags the view with itself.
         */
        class CallLogs_Child {
            ImageView callLogType, contactImage;
            TextView callDuration, phoneNumber, time;
            TextView callLogID, contactName;

            public CallLogs_Child(View convertView) {
                this.callLogType = (ImageView) convertView.findViewById(R.id.calllog_missed_received_dialed__logTypeImage);
                this.contactImage = (ImageView) convertView.findViewById(R.id.calllog_missed_received_dialed_contactImage);
                this.callLogID = (TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__callLogID);
                this.contactName = (TextView) convertView.findViewById(R.id.calllog_missed_received_dialed_ContactName);
                this.callDuration = (TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__Duration);
                this.phoneNumber = (TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__PhoneNumber);
                this.time = (TextView) convertView.findViewById(R.id.calllog_missed_received_dialed__logTime);
                convertView.setTag(this);
            }
        }
    }

    /**
     * Sets ring on every call-state change, idle included, so coming back here after any call
     * reloads the log. callReceived is set once the phone goes off hook.
     */
    class TeleListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            ring = true;
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    ring = true;
                    callReceived = true;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    ring = true;
                    break;
            }
        }
    }

    public void sendSMS(String phoneNumber) {
        // -1 is the default when no messaging app has been chosen. The first send asks; the choice
        // is saved as 1 or 2 and used from then on without asking.
        String messageMenuTemp = sharedPreference.getString("messagingAPPSelection_Preference", "-1");
        if (messageMenuTemp.equalsIgnoreCase("-1")) {
            showMessageSelectionAlert(messageMenuTemp, phoneNumber);
        } else {
            openMessageMenu(messageMenuTemp, phoneNumber);
        }
    }

    /**
     * The negative button picks this app's chat screen (2) and the positive one the system default
     * app (1); each saves the choice with commit and then opens it for this number.
     */
    public void showMessageSelectionAlert(final String messageMenu, final String phoneNumber) {
        messageMenuSelectionAlert = new AlertDialog.Builder(this);
        messageMenuSelectionAlert.setTitle(getResources().getString(R.string.select_messaging_app));
        messageMenuSelectionAlert.setMessage(getResources().getString(R.string.message_selection_alert));
        messageMenuSelectionAlert.setNegativeButton(Html.fromHtml("<font color='#0C88B2'><b>" + getResources().getString(R.string.contactLog_messaging_app) + "<b> </font>"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                sharedPreference.edit().putString("messagingAPPSelection_Preference", "2").commit();
                openMessageMenu("2", phoneNumber);
            }
        });
        messageMenuSelectionAlert.setPositiveButton(Html.fromHtml("<font color='#000000'><b>" + getResources().getString(R.string.default_messaging_app) + "<b> </font>"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                sharedPreference.edit().putString("messagingAPPSelection_Preference", "1").commit();
                openMessageMenu("1", phoneNumber);
            }
        });
        AlertDialog alertDialog = messageMenuSelectionAlert.create();
        alertDialog.show();
    }

    /**
     * Bottom bar click handler, bound from the layout. Icon, label and container all
     * act alike. The target screen replaces the whole task.
     */
    public void lowerMenuFunction(View view) {
        // The call log tab's ids match neither test, so tapping this screen's own tab does
        // nothing.
        if (view.getId() == R.id.graphButton || view.getId() == R.id.graph_text ||
                view.getId() == R.id.graph_layout) {
            Intent graphIntent = new Intent(this, CallLog_Graph.class);
            graphIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(graphIntent);
        }
        if (view.getId() == R.id.contactsButton || view.getId() == R.id.contacts_text ||
                view.getId() == R.id.contacts_layout) {
            Intent contactsIntent = new Intent(this, Contacts_Contacts_Grid.class);
            contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(contactsIntent);
        }
    }

    /**
     * Marks the call log tab as the active one in the bottom bar and the contacts and graph tabs
     * as inactive.
     */
    private void setlowerMenuIcon() {
        callLogImageView = (ImageView) findViewById(R.id.callLogButton);
        homeButtomImageView = (ImageView) findViewById(R.id.contactsButton);
        graphButtonImageView = (ImageView) findViewById(R.id.graphButton);
        TextView callLogText = (TextView) findViewById(R.id.calllog_text);
        callLogText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_blue));
        TextView graphText = (TextView) findViewById(R.id.graph_text);
        graphText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lower_menu_textcolor));
        TextView contactsText = (TextView) findViewById(R.id.contacts_text);
        contactsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lower_menu_textcolor));
        callLogImageView.setImageResource(R.drawable.calllog_selected);
        homeButtomImageView.setImageResource(R.drawable.contact_unselected);
        graphButtonImageView.setImageResource(R.drawable.graph_unselected);
    }

    /**
     * Runs an unfiltered load on a worker thread; getCallLogData posts its adapter swap with
     * runOnUiThread, and onPostExecute dismisses pDialog when one is set.
     */
    private class CallLogGenerator extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public CallLogGenerator(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            getCallLogData("null");
            return null;
        }

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // dismiss the progress dialog if shown
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
        }
    }
}
