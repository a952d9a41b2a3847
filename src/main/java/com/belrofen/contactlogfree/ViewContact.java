/*
 * Shows the call and SMS history of one phone number, or of one contact's numbers, with a pie
 * chart of call kinds or message directions and buttons to call, message, edit or share. onCreate
 * reads the launch extras, fills the title and picture from the contact, shows the number row, and
 * then asks for READ_CALL_LOG and READ_SMS in turn. The call-log loader runs first, and its
 * onPostExecute starts the message loader, so one aSynkTask call reloads both lists and all six
 * counters for the current incomingNumber. Both loaders write the shared lists, adapters and
 * counters on a background thread, and the tab and pie methods read them on the UI thread.
 * Selecting another number row changes incomingNumber and repeats the load. Call and message icons
 * leave the screen through intents and finish it.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.squareup.picasso.Picasso;
import com.belrofen.contactlogfree.adapters.ViewContactCallLogAdapter;
import com.belrofen.contactlogfree.adapters.ViewContactMessageLogAdapter;
import com.belrofen.contactlogfree.globals.GlobalVariables;
import com.belrofen.contactlogfree.pojo.ViewContact_Log;
import com.belrofen.contactlogfree.preferences.PreferenceActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ViewContact extends AppCompatActivity {
    /**
     * 1-based position of the highlighted number row; 0 means none chosen yet, which
     * collectAllNumber replaces with 1.
     */
    Integer selectedContactIndexNumber;
    SharedPreferences sharedPreference;
    private Menu menu;
    /**
     * Background color of the round letter avatar drawn when a contact has no photo; a "color"
     * launch extra replaces it.
     */
    String colorCode = "#00BCD4";
    /**
     * Picks the green (0), red (1), orange (2) or blue (3) drawables, colors and dialog styles in
     * every theme branch; onCreate sets 3, and a value outside 0 to 3 matches no branch.
     */
    int themeType = 0;
    /**
     * True only between onResume and onPause, so the interstitial and the first-time message alert
     * appear only while the screen is in front.
     */
    boolean isActivityRunning = false;
    /**
     * When true, the message loader skips the banner request; set for launch counts up to 3 and
     * once a banner has loaded.
     */
    boolean idAdDisplayed = false;
    /**
     * Set when the activity was started without a contact id, that is, for a bare number.
     */
    Boolean newContact = false;
    /**
     * The number whose logs the loaders fetch; set in onCreate and changed by
     * changeNumberSelection or collectAllNumber, then read on the loaders' background threads.
     */
    String incomingNumber;
    /**
     * Trimmed first phone number of the contact, used as the fallback selection when no row
     * matches the launch number.
     */
    String firstNumberFromContact;

    /*call logs*/
    private ListView callLogListView;
    ImageView callLogTab;
    /**
     * Replaced with a fresh list by each call-log load, then wrapped by callLogAdapter.
     */
    List<ViewContact_Log> viewContact_CallLogList = new ArrayList<ViewContact_Log>();
    ViewContactCallLogAdapter callLogAdapter;
    /*call logs*/

    /*messageLogs*/
    List<ViewContact_Log> viewContact_messageLogList = new ArrayList<ViewContact_Log>();
    ListView messageLogListView;
    ImageView messageLogTab;
    /**
     * Still null when onCreate attaches it to the list, so the message list stays empty until the
     * message loader sets a new adapter.
     */
    ViewContactMessageLogAdapter messageLogAdapter;
    TextView contactName;
    /*messageLogs*/
    AlertDialog.Builder messageMenuSelectionAlert;
    /**
     * Request codes that onRequestPermissionsResult matches to choose which loader to start; no
     * branch there handles the CALL_PHONE code, so a grant for it starts nothing.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 2;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 3;
    /**
     * Shared by both tabs; each draw method replaces its data with the counters of the last
     * finished load.
     */
    PieChart pieChart;

    /**
     * Boxed counters. onCreate sets them to 0 before any loader runs, so they are never null when
     * incremented. Each loader sets its own counters back to 0, so a reload counts afresh.
     */
    Integer
            sms_receivedCounter,
            sms_sendCounter,
            missedCallCounter,
            receivedCallCounter,
            dialedCallsCounter,
            rejectedCallCounter;
    /**
     * Launch extras; the code reads the keys contactPhoneID, incommingNumber, color and type.
     * onCreate uses it without a null check, so the activity needs extras to start.
     */
    Bundle bundleMain;
    ImageView contactPicture;
    /**
     * Copy of contactPhoneID set by getContactNameFromNumber; it stays null for a bare number,
     * which makes the edit menu item insert a new contact instead of editing one.
     */
    String contactIDStatic;
    /**
     * Progress dialog opened by aSynkTask; the message loader closes it, or the call loader closes
     * it when it has to ask for READ_SMS first, and both then set it to null.
     */
    ProgressDialog pDialog;
    GlobalVariables globalVaribaleClass;
    Boolean imageFound;
    /**
     * Photo URI of the contact once getContactNameFromNumber finds one; the picture touch listener
     * opens it full size only when this is set.
     */
    String imageURLString;
    TextView nodataToDisplay;
    InterstitialAd mInterstitialAd;

    TextView homeContactNumber;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Requests a new interstitial on each call; the listener shows it as soon as it loads, passing
     * through showInterstitial's foreground check.
     */
    private void showFullScreenAdd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.contact_screen_Interstitial));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Skips the ad when it finished loading after the user left the screen, since
     * isActivityRunning is false then.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded() && isActivityRunning == true) {
            mInterstitialAd.show();
        }
    }

    /**
     * Converts density-independent pixels to pixels for this display and truncates; for example 10
     * dp at a density of 2.0 gives 20.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Builds the SMS pie from the two message counters; it runs only from the message tab's click
     * listener, so it shows the counts of the last finished message load.
     */
    public void drawPieChart_sms() {

        ArrayList<String> labels = new ArrayList<String>();
        PieDataSet dataset;
        ArrayList<Entry> entries = new ArrayList<>();
        // With no messages either way, a single placeholder slice of value 1 is drawn with its
        // value text hidden and the no-record text in the center, so the chart is never empty.
        if (sms_receivedCounter <= 0 && sms_sendCounter <= 0) {
            entries.add(new Entry(1, 0));
            dataset = new PieDataSet(entries, "");
            dataset.setDrawValues(false);
            labels.add("");
            pieChart.setCenterText(getResources().getString(R.string.no_record));
        } else {
            // Received is x-index 0 and sent is x-index 1, matching the order of the labels added
            // below.
            entries.add(new Entry(sms_receivedCounter, 0));
            entries.add(new Entry(sms_sendCounter, 1));
            dataset = new PieDataSet(entries, getResources().getString(R.string.sms));
            dataset.setDrawValues(true);
            labels.add(getResources().getString(R.string.received_pure));
            labels.add(getResources().getString(R.string.sent_pure));
            pieChart.setCenterText("");
        }
        // PieData pairs labels with entries by position, so labels must be added in the same order
        // as the entries.
        PieData data = new PieData(labels, dataset);
        data.setValueFormatter(new MPChartFormatter());
        dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
        pieChart.setDescription("");
        pieChart.setData(data);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
        // The legend is hidden and a zero-length Y animation shows the new data without a visible
        // transition.
        pieChart.animateY(0);
    }

    /**
     * Adds one slice per call kind with a positive count and gives them consecutive x-indexes, so
     * skipped kinds leave no gaps; for example dialed 0, received 3, missed 2 and rejected 0 give
     * entries (3, 0) and (2, 1) with the labels received and missed.
     */
    public void drawPieChart_call() {
        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();
        PieDataSet dataset;
        int i = 0;
        if (dialedCallsCounter > 0) {
            entries.add(new Entry((float) dialedCallsCounter, i));
            labels.add(getResources().getString(R.string.dialed_pure));
            i++;
        }
        if (receivedCallCounter > 0) {
            entries.add(new Entry((float) receivedCallCounter, i));
            labels.add(getResources().getString(R.string.received_pure));
            i++;
        }
        if (missedCallCounter > 0) {
            entries.add(new Entry((float) missedCallCounter, i));
            labels.add(getResources().getString(R.string.missed_pure));
            i++;
        }
        if (rejectedCallCounter > 0) {
            entries.add(new Entry((float) rejectedCallCounter, i));
            labels.add(getResources().getString(R.string.rejected_pure));
            i++;
        }
        // When all four counts are zero, no slice was added above, so the same placeholder slice
        // and no-record center text as the SMS chart are used.
        if (rejectedCallCounter <= 0 && missedCallCounter <= 0 && receivedCallCounter <= 0 && dialedCallsCounter <= 0) {
            entries.add(new Entry(1, 0));
            dataset = new PieDataSet(entries, "");
            dataset.setDrawValues(false);
            labels.add("");
            dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
            pieChart.setCenterText(getResources().getString(R.string.no_record));
        } else {
            // Real slices use a second palette and show their values.
            dataset = new PieDataSet(entries, getResources().getString(R.string.call));
            dataset.setDrawValues(true);
            dataset.setColors(ColorTemplate.JOYFUL_COLORS);
            pieChart.setCenterText("");
        }


        PieData data = new PieData(labels, dataset);
        data.setValueFormatter(new MPChartFormatter());
        pieChart.setDescription("");
        pieChart.setData(data);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
        pieChart.animateY(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The blue theme is applied and themeType 3 matches it, so every themeType branch below
        // picks the blue resources.
        setTheme(R.style.AppBaseThemeBlue);
        themeType = 3;
        setContentView(R.layout.contactplus_viewcontact);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        globalVaribaleClass = ((GlobalVariables) getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sms_receivedCounter = 0;
        sms_sendCounter = 0;
        rejectedCallCounter = 0;
        dialedCallsCounter = 0;
        receivedCallCounter = 0;
        missedCallCounter = 0;
        homeContactNumber = (TextView) findViewById(R.id.RelativeLayout_ViewContact_2_Number);
        contactPicture = (ImageView) findViewById(R.id.ViewContact_contactPicture);
        imageFound = false;
        imageURLString = "";
        // Launch counter kept as a string preference; it decides the ads and the one-off
        // suggestion and is then saved incremented, for example "5" becomes "6".
        String alertCounter = sharedPreference.getString("showAddViewContact", "0");
        int alertCounterInt = Integer.parseInt(alertCounter);
        final SharedPreferences.Editor prefsEditr = sharedPreference.edit();
        // Interstitial on counter values 3, 6, 9 and so on, counting launches from 0.
        if (alertCounterInt % 3 == 0 && alertCounterInt > 2) {
            showFullScreenAdd();
        }
        // The suggestion dialog appears only on counter value 1, the second launch.
        if (alertCounterInt == 1) {
            viewE2PDFSuggestion();
        }
        // Counter values up to 3 suppress the banner; from 4 on, the banner is requested once
        // messages have loaded.
        if (alertCounterInt == 0 || alertCounterInt <= 3) {
            idAdDisplayed = true;
        }
        // commit writes the new counter synchronously before the rest of onCreate runs.
        prefsEditr.putString("showAddViewContact", Integer.toString(Integer.parseInt(alertCounter) + 1)).commit();
        pieChart = (PieChart) findViewById(R.id.pieChart_viewContact);
        bundleMain = getIntent().getExtras();
        callLogListView = (ListView) findViewById(R.id.ViewContact_Messages_CallLog_logs_listView);
        // Lets the list scroll inside its scrolling parent: the parent is told not to take over
        // the gesture, and returning false keeps the list's own touch handling.
        callLogListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        messageLogListView = (ListView) findViewById(R.id.ViewContact_Messages_CallLog_messages_listView);
        messageLogListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // The adapter is still null here; the message loader sets the real one in onPostExecute.
        messageLogListView.setAdapter(messageLogAdapter);
        messageLogTab = (ImageView) findViewById(R.id.viewcontact_view_messageLog);
        callLogTab = (ImageView) findViewById(R.id.viewcontact_view_callLog);
        // The message tab starts greyed, and neither tab is marked selected until one is clicked.
        messageLogTab.setBackgroundColor(getResources().getColor(R.color.list_divider));
        selectedContactIndexNumber = 0;
        // Needs both tabs and contactPicture found first, which the lines above do.
        startOnClickListnert();
        if (bundleMain.getString("contactPhoneID") == null) {
            newContact = true;
        }
        if (bundleMain.getString("color") != null) {
            colorCode = bundleMain.getString("color");
        }
        // Needs bundleMain, set above; fills the title and picture and sets contactIDStatic.
        getContactNameFromNumber();
        // The first row shows the number, prefixed by the "type" extra when given; for example
        // type "Mobile" and number "5550100" show "Mobile: 5550100", and openMessageMenu later
        // strips that prefix at the colon.
        String tempIncoming = bundleMain.getString("incommingNumber");
        String type = "";
        if (bundleMain.getString("type") != null) {
            type = bundleMain.getString("type") + ": ";
        }
        BindNumberToLayout(1, "", type + tempIncoming);
        // incomingNumber keeps the bare number without the type prefix, since the loaders match on
        // it.
        incomingNumber = tempIncoming;
        setRelativeLayoutBackGroudColor(1);
        // On M and later READ_CALL_LOG is asked first, READ_SMS is checked only when that is
        // already granted, and the loaders start here only when both are granted; grants that
        // arrive later go through onRequestPermissionsResult. Before M, permissions are granted at
        // install, so loading starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                } else {
                    aSynkTask();
                }
            }
        } else {
            aSynkTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println(requestCode);
        // grantResults is read at index 0 only, since each request here asks for a single
        // permission. An empty array, as on a cancelled request, counts as a denial.
        if (requestCode == PERMISSIONS_REQUEST_READ_CALL_LOG) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A call-log grant starts the whole chain; the call loader then checks READ_SMS
                // itself and either asks for it or starts the message loader.
                aSynkTask();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_generic), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // An SMS grant starts only the message loader, because this request is made from
                // the call loader after it has finished.
                ListViewMessageLogsLoader listViewMessageLogsLoader = new ListViewMessageLogsLoader(getApplicationContext());
                listViewMessageLogsLoader.execute();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_generic), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the no-data text when the selected tab's list is empty and hides it otherwise; when
     * neither tab is marked selected it stays hidden. nodataToDisplay must be assigned before this
     * is called.
     */
    public void noDataDisplayCheck() {
        nodataToDisplay.setVisibility(View.GONE);
        if (messageLogTab.isSelected()) {
            if (viewContact_messageLogList.size() <= 0) {
                nodataToDisplay.setVisibility(View.VISIBLE);
            } else {
                nodataToDisplay.setVisibility(View.GONE);
            }
        }
        if (callLogTab.isSelected()) {
            if (viewContact_CallLogList.size() <= 0) {
                nodataToDisplay.setVisibility(View.VISIBLE);
            } else {
                nodataToDisplay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the two tab buttons and the picture touch; each tab click swaps list visibility, icons
     * and backgrounds and redraws the pie from the current counters.
     */
    public void startOnClickListnert() {
        callLogTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                messageLogTab.setSelected(false);
                messageLogTab.setBackgroundColor(getResources().getColor(R.color.list_divider));
                callLogTab.setBackgroundColor(getResources().getColor(R.color.white));
                messageLogTab.setImageResource(R.drawable.messagelog_unselected);
                callLogTab.setImageResource(R.drawable.call_log_selected);
                callLogListView.setVisibility(View.VISIBLE);
                messageLogListView.setVisibility(View.GONE);
                drawPieChart_call();
            }
        });
        messageLogTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                callLogTab.setSelected(false);
                messageLogTab.setSelected(true);
                callLogTab.setBackgroundColor(getResources().getColor(R.color.list_divider));
                messageLogTab.setBackgroundColor(getResources().getColor(R.color.white));
                callLogListView.setVisibility(View.GONE);
                // The selected message icon follows the theme color; onCreate's themeType 3 picks
                // the blue one.
                if (themeType == 0) {
                    messageLogTab.setImageResource(R.drawable.messagelog_selected_green);
                } else if (themeType == 1) {
                    messageLogTab.setImageResource(R.drawable.messagelog_selected_red);
                } else if (themeType == 2) {
                    messageLogTab.setImageResource(R.drawable.messagelog_selected_orange);
                } else if (themeType == 3) {
                    messageLogTab.setImageResource(R.drawable.messagelog_selected_blue);
                }
                callLogTab.setImageResource(R.drawable.call_log_unselected);
                messageLogListView.setVisibility(View.VISIBLE);
                drawPieChart_sms();
            }
        });
        contactPicture.setOnTouchListener(mTouchListener);
    }

    /**
     * For a bare number, shows it in row 1. For a contact, reads every phone row of
     * contactIDStatic, binds each distinct number and selects the row whose text equals the launch
     * number, else the first; contactIDStatic must be set by getContactNameFromNumber before this
     * runs.
     */
    public void collectAllNumber() {
        String bundleNumber = bundleMain.getString("incommingNumber");
        firstNumberFromContact = "";
        if (bundleMain.getString("contactPhoneID") == null) {
            String tempIncoming = bundleMain.getString("incommingNumber");
            BindNumberToLayout(1, "", tempIncoming);
            incomingNumber = tempIncoming;
            setRelativeLayoutBackGroudColor(1);
        } else {
            ContentResolver cr = getApplicationContext().getContentResolver();
            Cursor pCur = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactIDStatic}, null);
            // 1-based row counter; it advances only when a distinct number is bound.
            int x = 1;
            List<String> numberString = new ArrayList<>();

            try {
                while (pCur.moveToNext()) {
                    int phoneType = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String phoneNumber = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String typeStatic = "";
                    // The first cursor row, trimmed, becomes the fallback number.
                    if (x == 1) {
                        firstNumberFromContact = trimNumberFucntion(phoneNumber);
                    }
                    // Exact text match with the launch number; the stored index is the row this
                    // number takes when it is distinct.
                    if (bundleNumber.equalsIgnoreCase(phoneNumber)) {
                        incomingNumber = trimNumberFucntion(phoneNumber);
                        selectedContactIndexNumber = x;
                    }

                    // Spaces, plus signs and dashes are removed before the duplicate check, so "+1
                    // 212-555-0123" and "1 2125550123" both become "12125550123" and only the
                    // first is bound.
                    String newPhoneNumber = phoneNumber.replaceAll("\\s+", "");
                    newPhoneNumber = newPhoneNumber.replaceAll("\\+", "");
                    newPhoneNumber = newPhoneNumber.replaceAll("-", "");
                    if (!numberString.contains(newPhoneNumber)) {
                        numberString.add(newPhoneNumber);
                        BindNumberToLayout(x, typeStatic, phoneNumber);
                        x++;
                    }
                }
            } catch (Exception exception) {

            } finally {
                if (pCur != null && !pCur.isClosed()) {
                    pCur.close();
                }
            }

            // No row matched the launch number: fall back to the first number and row 1.
            if (selectedContactIndexNumber == 0) {
                incomingNumber = firstNumberFromContact;
                selectedContactIndexNumber = 1;
            }

            if (selectedContactIndexNumber != 0) {
                setRelativeLayoutBackGroudColor(selectedContactIndexNumber);
            }
        }
    }

    /**
     * Makes the first number row visible, tints it with the theme color and sets its text to
     * number.
     */
    public void BindNumberToLayout(int index, String type, String number) {
        RelativeLayout tempLayout;
        TextView tempTextViewNumber;

        tempLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_ViewContact_1);
        tempTextViewNumber = (TextView) findViewById(R.id.RelativeLayout_ViewContact_1_Number);
        tempLayout.setVisibility(View.VISIBLE);
        if (themeType == 0) {
            tempLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_default));
        } else if (themeType == 1) {
            tempLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackgroundRed));
        } else if (themeType == 2) {
            tempLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_orange));
        } else if (themeType == 3) {
            tempLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_blue));
        }
        tempTextViewNumber.setText(number);
    }

    /**
     * Opens the progress dialog and starts the call-log loader; the message loader follows from
     * the call loader's onPostExecute, so one call reloads both lists and all counters for
     * incomingNumber. If the dialog cannot be shown, the error is ignored and loading still
     * starts.
     */
    public void aSynkTask() {
        try {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.show();
        } catch (Exception e) {
        }
        ListViewCallLogsLoader listViewCallLogsLoader = new ListViewCallLogsLoader(getApplicationContext());
        listViewCallLogsLoader.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        isActivityRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause as well as on stop, so the flag is true only while the screen is
        // resumed.
        isActivityRunning = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivityRunning = false;
    }

    /**
     * Background load of every SMS in the threads linked to incomingNumber; results go to
     * viewContact_messageLogList and the two SMS counters, and onPostExecute attaches the adapter
     * on the UI thread.
     */
    private class ListViewMessageLogsLoader extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        String threadID;


        public ListViewMessageLogsLoader(Context c) {
            mContext = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list and zeroed counters for each run, so reloading for another number does
            // not mix old and new rows.
            viewContact_messageLogList = new ArrayList<ViewContact_Log>();
            sms_receivedCounter = sms_sendCounter = 0;
            List<String> conersationID = new ArrayList<>();
            Cursor cursorSenderNameThreadConersation;
            Set<String> smsID = new HashSet<>();
            Uri uriSmsThreadConversation = Uri.parse("content://sms/conversations/");
            // Conversation thread ids whose address ends with the trimmed number minus its first
            // three characters; for example "+1 212-555-0123" trims to "2125550123", keeps
            // "5550123" and matches "%5550123". When the number has at most four characters after
            // removeAllCharacter, an exact address match is used instead.
            String[] whereConditionValueCOnversation = new String[]{"%" + threeCharacterSubStringFunction((trimNumberFucntion(incomingNumber)))};
            String whereConditionCOnersation = " address like ?";
            String pureNumber = removeAllCharacter(incomingNumber);
            if (pureNumber.length() <= 4) {
                whereConditionCOnersation = " address=?";
                whereConditionValueCOnversation = new String[]{pureNumber};
            }
            cursorSenderNameThreadConersation = getContentResolver().query(uriSmsThreadConversation, new String[]{"thread_id"}, whereConditionCOnersation, whereConditionValueCOnversation, null);
            try {
                // A null cursor throws inside the try and leaves the list of conversation ids
                // empty.
                while (cursorSenderNameThreadConersation.moveToNext()) {
                    conersationID.add(cursorSenderNameThreadConersation.getString(0));
                }
            } catch (Exception e) {

            } finally {
                if (cursorSenderNameThreadConersation != null && !cursorSenderNameThreadConersation.isClosed()) {
                    cursorSenderNameThreadConersation.close();
                }
                System.out.println(conersationID);
            }


            String whereCondition = " address=?";

            Uri uriSms = Uri.parse("content://sms");
            Cursor cursorSenderName;
            // Thread ids of messages whose stored address equals incomingNumber exactly; the set
            // merges repeated ids.
            cursorSenderName = getContentResolver().query(uriSms, new String[]{"thread_id"}, whereCondition, new String[]{incomingNumber}, null);
            try {
                while (cursorSenderName.moveToNext()) {
                    smsID.add(cursorSenderName.getString(0));
                }
            } catch (Exception e) {

            } finally {
                if (cursorSenderName != null && !cursorSenderName.isClosed()) {
                    cursorSenderName.close();
                }
                System.out.println(smsID);
            }

            // threadID starts null and this method only ever sets it to null, so the block below
            // runs on every load.
            if (conersationID.contains(threadID)) {
                threadID = null;
            }

            // Adds the thread ids of messages whose address ends with the same suffix, or equals
            // the short number, to the same set.
            if (threadID == null) {
                Uri uriSmsThread = Uri.parse("content://sms");
                String[] whereConditionValue = new String[]{"%" + threeCharacterSubStringFunction((trimNumberFucntion(incomingNumber)))};
                whereCondition = " address like ?";
                if (pureNumber.length() <= 4) {
                    whereCondition = " address=?";
                    whereConditionValue = new String[]{pureNumber};
                }
                Cursor cursorSenderNameThread;
                cursorSenderNameThread = getContentResolver().query(uriSmsThread, new String[]{"thread_id"}, whereCondition, whereConditionValue, null);
                try {
                    while (cursorSenderNameThread.moveToNext()) {
                        smsID.add(cursorSenderNameThread.getString(0));
                    }
                } catch (Exception e) {

                } finally {
                    if (cursorSenderNameThread != null && !cursorSenderNameThread.isClosed()) {
                        cursorSenderNameThread.close();
                    }
                }
            }
            // Every message in each collected thread is read, newest first, not only those whose
            // address matched.
            for (String threadID : smsID) {
                whereCondition = " thread_id=" + threadID;
                Cursor cursor = getContentResolver().query(uriSms, new String[]{"thread_id", "address", "date", "body", "type"}, whereCondition, null, "date DESC");
                String tempTime = "";
                System.out.println(cursor.getCount());
                SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US);
                SimpleDateFormat formatterLocal = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
                ViewContact_Log viewContact_messageLog;
                try {
                    while (cursor.moveToNext()) {
                        viewContact_messageLog = new ViewContact_Log();
                        String time = cursor.getString(2);
                        // Formatting with Locale.US keeps English month names that the
                        // Date(String) parse reads back, and the round trip drops the seconds, so
                        // the sort date is exact to the minute; the shown time uses the device
                        // locale.
                        String dateString = formatter.format(new Date(Long.parseLong(time)));
                        String dateStringLocal = formatterLocal.format(new Date(Long.parseLong(time)));
                        viewContact_messageLog.setDate(new Date(dateString));
                        String type = cursor.getString(4);
                        // Only type 1, counted as received, and type 2, counted as sent, are kept;
                        // a message whose stored time equals that of the last kept message is
                        // dropped as a duplicate.
                        if (!tempTime.equalsIgnoreCase(time) && (type.equals("2") || type.equals("1"))) {
                            if (type.equals("2")) {
                                sms_sendCounter++;
                            }
                            if (type.equals("1")) {
                                sms_receivedCounter++;
                            }
                            tempTime = time;
                            String address = cursor.getString(1);
                            String body = cursor.getString(3);
                            // Log type 0 marks a sent message and 1 a received one for the
                            // adapter.
                            if (type.equals("2")) {
                                viewContact_messageLog.setLogType(0);
                            } else {
                                viewContact_messageLog.setLogType(1);
                            }
                            viewContact_messageLog.setTime(dateStringLocal);
                            viewContact_messageLog.setMessageBody(body);
                            viewContact_messageLog.setPhoneNumber(address);
                            viewContact_messageLogList.add(viewContact_messageLog);
                        }
                    }
                } catch (Exception e) {
                    System.out.println("");
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            // Rows arrive grouped by thread, so the list is sorted by ViewContact_Log's own
            // ordering before display.
            Collections.sort(viewContact_messageLogList);
            // The adapter is built here on the background thread and attached to the list in
            // onPostExecute.
            messageLogAdapter = new ViewContactMessageLogAdapter(getApplicationContext(), viewContact_messageLogList, themeType);
            // Closes the progress dialog that aSynkTask opened, ending the loading phase of the
            // chain.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            messageLogListView.setAdapter(messageLogAdapter);
            // The banner is requested only when the launch counter did not suppress it and no
            // banner has loaded yet.
            if (!idAdDisplayed) {
                requestForAds();
            }
            // The first time this screen shows any message while in front, the preference is set
            // to "-1" and viewMessagsAlert runs; later loads find the value and skip it.
            if (viewContact_messageLogList.size() > 0) {
                String viewMessage = sharedPreference.getString("firstTimeViewContactMessage", null);
                if (viewMessage == null && isActivityRunning == true) {
                    sharedPreference.edit().putString("firstTimeViewContactMessage", "-1").commit();
                    viewMessagsAlert();
                }
            }
        }
    }

    /**
     * Background load of the call-log rows matching incomingNumber, newest first, into
     * viewContact_CallLogList and the four call counters; its onPostExecute draws the call pie and
     * hands over to the message loader.
     */
    private class ListViewCallLogsLoader extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public ListViewCallLogsLoader(Context c) {
            mContext = c;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list and new counts each run, so a reload does not add to the old rows.
            viewContact_CallLogList = new ArrayList<ViewContact_Log>();
            receivedCallCounter = dialedCallsCounter = missedCallCounter = rejectedCallCounter = 0;
            ViewContact_Log viewContact_CallLog;
            String tempInitial = incomingNumber;
            String strOrder = CallLog.Calls.DATE + " DESC";
            Cursor cur = null;
            Uri callUri = CallLog.Calls.CONTENT_URI;
            // Same suffix pattern as the message loader, but here the switch to an exact match
            // tests the raw incomingNumber length, so a stored number of up to four characters is
            // matched exactly.
            String[] whereConditionValue = new String[]{"%" + threeCharacterSubStringFunction((trimNumberFucntion(incomingNumber)))};
            String where = CallLog.Calls.NUMBER + " like ?";
            if (incomingNumber.length() <= 4) {
                where = CallLog.Calls.NUMBER + "= ?";
                whereConditionValue = new String[]{tempInitial};
            }
            try {
                // A null projection returns all columns; a null cursor throws inside the try and
                // leaves the list empty.
                cur = getApplicationContext().getContentResolver().query(callUri, null, where, whereConditionValue, strOrder);
                while (cur.moveToNext()) {
                    String callLogID = "";
                    callLogID = cur.getString(cur.getColumnIndex(CallLog.Calls._ID));
                    String callNumber = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));
                    String callDate = cur.getString(cur.getColumnIndex(CallLog.Calls.DATE));
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd-MMM-yyyy", Locale.getDefault());
                    String dateString = formatter.format(new Date(Long.parseLong(callDate)));
                    String callType = cur.getString(cur.getColumnIndex(CallLog.Calls.TYPE));
                    Long durationLong = Long.valueOf(cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION)));

                    // Seconds become hh:mm:ss; for example 3725 seconds give 1 hour, 62 % 60 = 2
                    // minutes and 3725 % 60 = 5 seconds, that is "01:02:05".
                    String durationText = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            TimeUnit.SECONDS.toHours(durationLong),
                            TimeUnit.SECONDS.toMinutes(durationLong) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.SECONDS.toSeconds(durationLong) % TimeUnit.MINUTES.toSeconds(1));

                    viewContact_CallLog = new ViewContact_Log();
                    int callTypeInt = Integer.parseInt(callType);
                    // INCOMING and OUTGOING feed the received and dialed counters, MISSED and
                    // REJECTED their own; a row of any other type is listed but counted in no pie
                    // slice.
                    if (callTypeInt == CallLog.Calls.INCOMING_TYPE) {
                        receivedCallCounter++;
                    } else if (callTypeInt == CallLog.Calls.OUTGOING_TYPE) {
                        dialedCallsCounter++;
                    }

                    if (callTypeInt == CallLog.Calls.MISSED_TYPE) {
                        missedCallCounter++;
                    }

                    if (callTypeInt == CallLog.Calls.REJECTED_TYPE) {
                        rejectedCallCounter++;
                    }
                    // The raw call type is stored, so the call adapter sees the provider's codes,
                    // unlike the 0 and 1 used for messages.
                    viewContact_CallLog.setLogType(Integer.parseInt(callType));
                    viewContact_CallLog.setPhoneNumber(callNumber);
                    viewContact_CallLog.setLogID(callLogID);
                    viewContact_CallLog.setTime(dateString);
                    viewContact_CallLog.setCallDuration(durationText);
                    viewContact_CallLogList.add(viewContact_CallLog);
                }
            } catch (Exception e) {
            } finally {
                if (cur != null && !cur.isClosed()) {
                    cur.close();
                }
            }
            callLogAdapter = new ViewContactCallLogAdapter(getApplicationContext(), viewContact_CallLogList);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the rows and counters are final, so the pie drawn here
            // matches the list.
            callLogListView.setAdapter(callLogAdapter);
            drawPieChart_call();
            // The message loader starts only from here, so the two tasks run one after the other
            // and do not write the shared fields together.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                    // Without READ_SMS the dialog is closed here, since the message loader that
                    // would close it does not run until the grant arrives.
                    if (pDialog != null) {
                        pDialog.dismiss();
                        pDialog = null;
                    }
                    requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                } else {
                    ListViewMessageLogsLoader listViewMessageLogsLoader = new ListViewMessageLogsLoader(getApplicationContext());
                    listViewMessageLogsLoader.execute();
                }
            } else {
                ListViewMessageLogsLoader listViewMessageLogsLoader = new ListViewMessageLogsLoader(getApplicationContext());
                listViewMessageLogsLoader.execute();
            }
        }
    }

    /**
     * The banner stays hidden until an ad loads; onAdLoaded then shows it and sets idAdDisplayed,
     * so later message loads on this screen do not request another one.
     */
    private void requestForAds() {
        final AdView mAdView = (AdView) findViewById(R.id.adView_viewContact);
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                try {
                    idAdDisplayed = true;
                    if (mAdView.getVisibility() == View.GONE) {
                        mAdView.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                showToast(String.format("Ad failed to load with error code %d.", errorCode));
            }

            @Override
            public void onAdOpened() {
                showToast("Ad opened.");
            }

            @Override
            public void onAdClosed() {
                showToast("Ad closed.");
            }

            @Override
            public void onAdLeftApplication() {
                showToast("Ad left application.");
            }

            private void showToast(String message) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void viewMessagsAlert() {
    }

    /**
     * The theme picks the dialog style; onCreate sets themeType to 3 before calling this, so the
     * blue builder is used and builder is not null. The positive button opens Other_Apps, and the
     * negative one only dismisses.
     */
    public void viewE2PDFSuggestion() {
        android.support.v7.app.AlertDialog.Builder builder = null;
        if (themeType == 0) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyleGreen);
        } else if (themeType == 1) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyleRed);
        } else if (themeType == 2) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyleOrange);
        } else if (themeType == 3) {
            builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AlertDialogStyleBlue);
        }
        builder.setTitle(getResources().getString(R.string.alert_e2PDF));
        builder.setIcon(R.drawable.info);
        builder.setMessage(getResources().getString(R.string.alert_e2PDF_message));
        builder.setPositiveButton(getResources().getString(R.string.show_detail), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent otherApps = new Intent(getApplicationContext(), Other_Apps.class);
                startActivity(otherApps);
            }
        });
        // Html.fromHtml lets the string resource carry markup for the button label.
        builder.setNegativeButton(Html.fromHtml(getResources().getString(R.string.later)), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * On touch, shows the contact's photo in a borderless dialog when a photo URI is known,
     * otherwise a toast; returning false leaves the event unconsumed.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        public boolean onTouch(View view, MotionEvent motionEvent) {

            // onCreate starts imageURLString as an empty string, so the dialog appears only after
            // getContactNameFromNumber stored a photo URI.
            if (imageURLString != null && imageURLString != "") {
                final Dialog photoDialog = new Dialog(ViewContact.this);
                photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background leaves only the image visible.
                photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                photoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                    }
                });
                ImageView imageView = new ImageView(ViewContact.this);
                // Picasso shows the default avatar if the URI cannot be loaded.
                Picasso.with(getApplicationContext()).load(imageURLString).error(R.drawable.default_avatar_contact_icon).into(imageView);
                photoDialog.addContentView(imageView, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                photoDialog.show();
            } else {
                Toast.makeText(getApplicationContext(), "Image Not Available", Toast.LENGTH_LONG).show();
            }

            return false;
        }
    };

    /**
     * Looks up the contact's phone rows by contactPhoneID, sorted by upper-cased display name and
     * then by id, and takes the first row for the title and picture. It also sets contactIDStatic,
     * which collectAllNumber and the edit menu need.
     */
    public void getContactNameFromNumber() {
        String nameTyep;
        // Chooses the display-name column for the sort order; the name itself is always read from
        // the Phone column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            nameTyep = (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        } else {
            nameTyep = (ContactsContract.Contacts.DISPLAY_NAME);
        }
        Cursor queryCursor;
        String name;
        if (bundleMain != null && bundleMain.getString("contactPhoneID") != null) {
            String contactPhoneID = bundleMain.getString("contactPhoneID");
            contactIDStatic = contactPhoneID;
            queryCursor = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactPhoneID},
                    "UPPER(" + (nameTyep) + ") ASC,"
                            + ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " ASC");
            // A null cursor leaves the title and picture as they are.
            if (queryCursor == null) {
                return;
            }
            try {
                if (queryCursor.moveToFirst()) {
                    name = queryCursor.getString(queryCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    // Photo URIs are read only on Honeycomb and later; on older versions the
                    // layout's own picture stays.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        String image_uri = queryCursor.getString(queryCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                        if (image_uri != null) {
                            imageFound = true;
                            imageURLString = image_uri;
                            Picasso.with(getApplicationContext()).load(image_uri)
                                    .placeholder(R.drawable.default_avatar_contact_icon)
                                    .transform(new CircleTransform())
                                    .into(contactPicture);
                        } else {
                            // Without a photo, the first letter of the name is drawn on a round
                            // badge in colorCode; for example a name starting with "M" gives an
                            // "M" badge in the default color.
                            String letter = String.valueOf(name.charAt(0));
                            ColorGenerator generator = ColorGenerator.MATERIAL;
                            TextDrawable drawable = TextDrawable.builder()
                                    .buildRound(letter, Color.parseColor(colorCode));
                            contactPicture.setImageDrawable(drawable);
                        }
                    }
                    // The cursor is closed early here; the finally block checks isClosed, so it is
                    // not closed twice.
                    if (queryCursor != null && !queryCursor.isClosed()) {
                        queryCursor.close();
                    }
                    getSupportActionBar().setTitle(name);
                }
            } catch (Exception e) {
                return;
            } finally {
                if (queryCursor != null && !queryCursor.isClosed()) {
                    queryCursor.close();
                }
            }
        } else {
            // Bare number: the default avatar, cropped round by CircleTransform.
            Picasso.with(getApplicationContext()).load(R.drawable.default_avatar_contact_icon)
                    .transform(new CircleTransform())
                    .into(contactPicture);
        }
    }

    /**
     * Offers the premium app: yes opens its store page through the market scheme and falls back to
     * the web page when no app handles that scheme; no only dismisses.
     */
    public void showAlert() {
        AlertDialog.Builder trialPeriodAlert = new AlertDialog.Builder(this);
        trialPeriodAlert.setTitle(getResources().getString(R.string.try_premium));
        trialPeriodAlert.setMessage(getResources().getString(R.string.try_premium_message));
        trialPeriodAlert.setPositiveButton(Html.fromHtml("<font color='#E43F3F'><b>" + getResources().getString(R.string.yes) + "<b> </font>"), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.contactlog")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.contactlog")));
                }
            }
        });

        trialPeriodAlert.setNeutralButton(Html.fromHtml("<font color='#000000'><b>" + getResources().getString(R.string.no) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        AlertDialog alertDialog = trialPeriodAlert.create();
        alertDialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.viewcontact_menu, menu);
        this.menu = menu;
        // For a bare number the edit item gets the add-contact icon, matching the insert branch in
        // onOptionsItemSelected.
        if (bundleMain.getString("contactPhoneID") == null) {
            menu.findItem(R.id.viewContact_EditContact).setIcon(R.drawable.add_contact_add);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.viewContact_preferences:
                intent = new Intent(getApplicationContext(), PreferenceActivity.class);
                startActivity(intent);
                break;
            case R.id.share_preferences: {
                // Shares a plain-text store link with a subject through the system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.belrofen.contactlogfree";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "ContactLog (Call and SMS Log)");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                break;
            }
            case R.id.other_apps_menu:
                intent = new Intent(getApplicationContext(), Other_Apps.class);
                startActivity(intent);
                break;
            case R.id.removeAdds:
                showAlert();
                break;
            case R.id.printPDF: {
                // Opens the PDF app's store page, with the same fallback to the web page as
                // showAlert.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.plus.contact.pdf.smsbackuppro")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.plus.contact.pdf.smsbackuppro")));
                }

                break;
            }
            case R.id.viewContact_EditContact:
                // With a contact id, marks the global contact-updated flag, finishes this screen
                // and opens the system editor for that contact; NEW_TASK is added because the
                // start goes through the application context. If that throws, the catch builds the
                // edit intent again and starts it.
                if (contactIDStatic != null) {
                    Intent intentUpdateContact = new Intent(Intent.ACTION_EDIT);
                    try {
                        intentUpdateContact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactIDStatic);
                        intentUpdateContact.setData(uri);
                        globalVaribaleClass.setContactUpdated(true);
                        finish();
                        getApplicationContext().startActivity(intentUpdateContact);
                    } catch (Exception e) {
                        intentUpdateContact.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentUpdateContact.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
                        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactIDStatic);
                        intentUpdateContact.setData(uri);
                        globalVaribaleClass.setContactUpdated(true);
                        finish();
                        getApplicationContext().startActivity(intentUpdateContact);
                    }
                } else {
                    // Without a contact id, opens the insert screen with the launch number filled
                    // in.
                    intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, bundleMain.getString("incommingNumber"));
                    finish();
                    startActivity(intent);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Every row checks the unset preference value "-1" before asking for the messaging app.
     */
    public void onClick(View view) {
        // "-1" means no messaging app has been chosen yet, so the message icons open the chooser
        // dialog; any other saved value goes straight to openMessageMenu with the row number as a
        // string.
        String messageMenu = sharedPreference.getString("messagingAPPSelection_Preference", "-1");
        switch (view.getId()) {
            case R.id.RelativeLayout_ViewContact_1_MessageIcon:
                if (messageMenu.equalsIgnoreCase("-1")) {
                    showMessageSelectionAlert(messageMenu, "1");
                } else {
                    openMessageMenu(messageMenu, "1");
                }
                break;
            case R.id.RelativeLayout_ViewContact_2_MessageIcon:
                if (messageMenu.equalsIgnoreCase("-1")) {
                    showMessageSelectionAlert(messageMenu, "2");
                } else {
                    openMessageMenu(messageMenu, "2");
                }
                break;
            case R.id.RelativeLayout_ViewContact_3_MessageIcon:
                if (messageMenu.equalsIgnoreCase("-1")) {
                    showMessageSelectionAlert(messageMenu, "3");
                } else {
                    openMessageMenu(messageMenu, "3");
                }
                break;
            case R.id.RelativeLayout_ViewContact_4_MessageIcon:
                if (messageMenu.equalsIgnoreCase("-1")) {
                    showMessageSelectionAlert(messageMenu, "4");
                } else {
                    openMessageMenu(messageMenu, "4");
                }
                break;
            // Call icons pass names that startCallAgainstTextViewType maps back to rows 1 to 3,
            // and "4" for row 4.
            case R.id.RelativeLayout_ViewContact_1_callIcon:
                startCallAgainstTextViewType("contact_Mobilenumber");
                break;
            case R.id.RelativeLayout_ViewContact_2_callIcon:
                startCallAgainstTextViewType("contact_HomeNumber");
                break;
            case R.id.RelativeLayout_ViewContact_3_callIcon:
                startCallAgainstTextViewType("contact_OfficeNumber");
                break;
            case R.id.RelativeLayout_ViewContact_4_callIcon:
                startCallAgainstTextViewType("4");
                break;
            // Number rows switch the selected number and reload the logs when it differs from the
            // current one.
            case R.id.RelativeLayout_ViewContact_1_Number:
                changeNumberSelection(1);
                break;
            case R.id.RelativeLayout_ViewContact_2_Number:
                changeNumberSelection(2);
                break;
            case R.id.RelativeLayout_ViewContact_3_Number:
                changeNumberSelection(3);
                break;
            case R.id.RelativeLayout_ViewContact_4_Number:
                changeNumberSelection(1);
                break;
        }
    }

    /**
     * Switching rows only highlights the new row and reloads when its trimmed text differs from
     * the trimmed current number. incomingNumber then takes the trimmed text, without its type.
     */
    public void changeNumberSelection(int newIndex) {
        TextView tempTextView = null;
        if (newIndex == 1) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_1_Number);
            setRelativeLayoutBackGroudColor(1);
        } else if (newIndex == 2) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_2_Number);
            setRelativeLayoutBackGroudColor(2);
        } else if (newIndex == 3) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_3_Number);
            setRelativeLayoutBackGroudColor(3);
        } else if (newIndex == 4) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_4_Number);
            setRelativeLayoutBackGroudColor(4);
        }
        // newIndex must be 1 to 4; otherwise tempTextView stays null and getText throws. Example:
        // current number "2125550123" and row 2 text "212 555 0199", which trims to "2125550199",
        // so both loaders run again for the new number.
        String tempNumber = trimNumberFucntion(tempTextView.getText().toString());
        if (!trimNumberFucntion(incomingNumber).equalsIgnoreCase(tempNumber)) {
            incomingNumber = tempNumber;
            aSynkTask();
        }
    }

    /**
     * Tints one of the four number rows with the theme color; the other rows keep the color they
     * had. An index outside 1 to 4 leaves the layout null and throws.
     */
    public void setRelativeLayoutBackGroudColor(int index) {
        RelativeLayout tempRelativeLayout = null;
        if (index == 1) {
            tempRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_ViewContact_1);
        } else if (index == 2) {
            tempRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_ViewContact_2);
        } else if (index == 3) {
            tempRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_ViewContact_3);
        } else if (index == 4) {
            tempRelativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_ViewContact_4);
        }
        if (themeType == 0) {
            tempRelativeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_default));
        } else if (themeType == 1) {
            tempRelativeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackgroundRed));
        } else if (themeType == 2) {
            tempRelativeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_orange));
        } else if (themeType == 3) {
            tempRelativeLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_blue));
        }
    }

    /**
     * Reduces a number to its national digits for comparisons and for the suffix queries: parse
     * with the SIM country or the fallback below, format as NATIONAL, then strip brackets,
     * punctuation and whitespace. For example "+1 212-555-0123" formats as "(212) 555-0123" and
     * returns "2125550123"; when parsing fails, only whitespace is removed.
     */
    public String trimNumberFucntion(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String returnString = number;
        String countryCode = "";
        try {
            // A failure here is ignored and countryCode stays empty, which the fallback below
            // handles.
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
        } catch (Exception e) {
        }
        // With no SIM country, the saved preference is the country, or "us" when none is saved.
        if (countryCode.equalsIgnoreCase("")) {
            String sharedCode = sharedPreference.getString("2digitCountryCode", null);
            if (sharedCode == null) {
                countryCode = "us";
            } else {
                countryCode = sharedCode;
            }
        }

        try {
            // libphonenumber expects upper-case region codes, while the SIM country comes back in
            // lower case.
            countryCode = countryCode.toUpperCase();
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(returnString, countryCode);
            returnString = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            returnString = returnString.replaceAll("[\\[\\](){}]", "").replaceAll("[-+.^:,]", "");
            returnString = returnString.replaceAll("\\s+", "");
        } catch (NumberParseException e) {
            returnString = number.replaceAll("\\s+", "");
        }
        return (returnString);
    }

    /**
     * Removes brackets, the characters - + . ^ : , and all whitespace; for example "(212)
     * 555-0123" gives "2125550123". Letters are kept.
     */
    public String removeAllCharacter(String returnString) {
        returnString = returnString.replaceAll("[\\[\\](){}]", "").replaceAll("[-+.^:,]", "");
        returnString = returnString.replaceAll("\\s+", "");
        return returnString;
    }

    /**
     * Uses the same country choice as trimNumberFucntion and returns libphonenumber's length-based
     * possible-number check; the result is false when parsing fails.
     */
    public Boolean isValidNumberFucntion(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Boolean isPossible = false;
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso();
            String countryCodeNetwork = tm.getNetworkCountryIso();
        } catch (Exception e) {
        }
        if (countryCode.equalsIgnoreCase("")) {
            String sharedCode = sharedPreference.getString("2digitCountryCode", null);
            if (sharedCode == null) {
                countryCode = "us";
            } else {
                countryCode = sharedCode;
            }
        }

        try {
            countryCode = countryCode.toUpperCase();
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(number, countryCode);
            isPossible
 = phoneUtil.isPossibleNumber(parsedNumber);

        } catch (NumberParseException e) {
        }
        return (isPossible);
    }

    /**
     * messageMenu "2" opens this app's ChatScreen with the row's number and "1" the device
     * messenger; any other value does nothing. textViewType "1" to "4" picks the row, and any
     * other value leaves tempTextView null so getText throws.
     */
    public void openMessageMenu(String messageMenu, String textViewType) {
        TextView tempTextView = null;
        if (textViewType.equalsIgnoreCase("1")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_1_Number);
        } else if (textViewType.equalsIgnoreCase("2")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_2_Number);
        } else if (textViewType.equalsIgnoreCase("3")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_3_Number);
        } else if (textViewType.equalsIgnoreCase("4")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_4_Number);
        }
        String phoneNumber = tempTextView.getText().toString();
        if (messageMenu.equalsIgnoreCase("2")) {
            Intent intent = new Intent(this, ChatScreen.class);
            Bundle bundle = new Bundle();
            try {
                // Takes the text after the colon; for example "Mobile: 5550100" gives "5550100".
                // Without a colon there is no second part, the index error is caught and the whole
                // text is used.
                bundle.putString("incommingNumber", phoneNumber.split(":")[1].trim());
            } catch (Exception e) {
                bundle.putString("incommingNumber", phoneNumber);
            }
            // The type extra is passed on, so the chat screen gets the same context as this one.
            if (bundleMain.getString("type") != null) {
                bundle.putString("type", bundleMain.getString("type"));
            }
            intent.putExtras(bundle);
            finish();
            startActivity(intent);
        } else if (messageMenu.equalsIgnoreCase("1")) {
            // The default messenger gets the number without the "type: " prefix, too.
            openDefaultMessnger(phoneNumber.substring(phoneNumber.indexOf(":") + 1).trim());
        }
    }

    public void openDefaultMessnger(String phoneNumber) {
        // From KitKat on, sends a text intent with the number in the "address" extra, aimed at the
        // default SMS app when one is reported; earlier versions open an "sms:" view intent
        // instead. Both branches finish this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   // At least KitKat
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("address", phoneNumber);

            // When no default SMS app is reported, the send intent is left open to any app that
            // accepts plain text.
            if (defaultSmsPackageName != null)
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            startActivity(sendIntent);
            finish();
        } else {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setData(Uri.parse("sms:"));
            sendIntent.putExtra("address", phoneNumber);
            startActivity(sendIntent);
            finish();
        }
    }

    /**
     * Rows 1 to 3 are named by their number type; row 4 is named "4".
     */
    public void startCallAgainstTextViewType(String textViewType) {
        TextView tempTextView = null;
        if (textViewType.equalsIgnoreCase("contact_Mobilenumber")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_1_Number);
        } else if (textViewType.equalsIgnoreCase("contact_HomeNumber")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_2_Number);
        } else if (textViewType.equalsIgnoreCase("contact_OfficeNumber")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_3_Number);
        } else if (textViewType.equalsIgnoreCase("4")) {
            tempTextView = (TextView) findViewById(R.id.RelativeLayout_ViewContact_4_Number);
        }
        // The row text is normalized by trimNumberFucntion before it forms the tel: URI.
        String phoneNumber = trimNumberFucntion(tempTextView.getText().toString());
        // Calling needs CALL_PHONE on M and later. Without it the permission is requested and
        // no call is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            String uri = "tel:" + phoneNumber;
            // ACTION_CALL places the call directly instead of opening the dialer, and this screen
            // is finished first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse(uri));
            finish();
            startActivity(intent);
        }
    }

    /**
     * Asks once which messaging app to use: the negative button saves "2", this app's chat screen,
     * and the positive one saves "1", the device messenger. Both then open that app for the tapped
     * row, and later taps skip this dialog because the saved value is no longer "-1".
     */
    public void showMessageSelectionAlert(String messageMenu, String textViewType) {
        messageMenuSelectionAlert = new AlertDialog.Builder(this);
        messageMenuSelectionAlert.setTitle(getResources().getString(R.string.select_messaging_app));
        messageMenuSelectionAlert.setMessage(getResources().getString(R.string.message_selection_alert));
        messageMenuSelectionAlert.setNegativeButton(Html.fromHtml("<font color='#0C88B2'><b>" + getResources().getString(R.string.contactLog_messaging_app) + "<b> </font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                sharedPreference.edit().putString("messagingAPPSelection_Preference", "2").commit();
                openMessageMenu("2", textViewType);
            }
        });
        messageMenuSelectionAlert.setPositiveButton(Html.fromHtml("<font color='#000000'><b>" + getResources().getString(R.string.default_messaging_app) + "<b> </font>"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                sharedPreference.edit().putString("messagingAPPSelection_Preference", "1").commit();
                openMessageMenu("1", textViewType);
            }
        });
        AlertDialog alertDialog = messageMenuSelectionAlert.create();
        alertDialog.show();
    }

    /**
     * Drops the first three characters; for example "2125550123" gives "5550123". A string shorter
     * than three throws inside substring and is returned unchanged.
     */
    public String threeCharacterSubStringFunction(String number) {
        try {
            number = number.substring(3);
        } catch (Exception e) {
        }
        return number;
    }
}
