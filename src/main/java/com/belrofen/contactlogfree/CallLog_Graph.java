/*
 * Shows call or SMS statistics for a chosen date range as a pie chart, a per-day line chart and
 * two summary figures. On start, on a spinner choice, on a granted permission or when the date
 * editor is turned off, a background AsyncTask queries the call log or SMS provider and fills
 * shared counters and day-keyed LinkedHashMaps. Its onPostExecute then draws charts and summary
 * from those fields on the UI thread. The range exists only as "dd-MMM-yyyy" text in two views,
 * written by the date pickers and parsed by the loaders. Loading makes controls unclickable and
 * shows placeholder charts.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialogFragment;
import com.codetroopers.betterpickers.datepicker.DatePickerDialogFragment;
import com.github.clans.fab.FloatingActionButton;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Implements the date-picker handler interface, but onDialogDateSet does nothing; picked dates
 * arrive through the calendar listeners held in dateClickListnerStart and dateClickListnerEnd.
 */
public class CallLog_Graph extends AppCompatActivity implements DatePickerDialogFragment.DatePickerDialogHandler {

    /**
     * Range bounds held as "dd-MMM-yyyy" text; getCallLogData and getSMSData parse this text with
     * the same pattern, so any other format sends them into their fallback range.
     */
    private TextView graph_startDate;
    private TextView graph_endDate;
    /**
     * Either "call" or "sms"; calanderSelection and onRequestPermissionsResult compare it
     * case-insensitively to decide which loader to restart.
     */
    private String selectionType;
    private Context context;
    private Spinner spinner;
    private PieChart pieChart;

    private LinearLayout mainLinear;
    /**
     * Set to 3 in onCreate next to the blue theme; no shown method reads it.
     */
    private int themeType = 0;

    /**
     * When true, the calendar icon and the end of SMS loading show the expired-trial dialog
     * instead of normal behaviour; only the initializer sets it in the code shown.
     */
    private Boolean expiry = false;

    /**
     * True between onResume and onPause/onStop; showInterstitial checks it so a full-screen ad
     * that finishes loading after the screen is left is not shown.
     */
    private boolean isActivityRunning = false;
    /**
     * Tracks whether the date views currently accept taps; calanderSelection flips it and only
     * reloads data when it goes from true to false.
     */
    private Boolean dateEditorEnabled = false;
    private Boolean isExecuting;
    private FloatingActionButton dialer;

    private ImageView calender;

    /**
     * Tap handler for the start-date view, attached by enableDateEditor and detached when the
     * editor is switched off.
     */
    View.OnClickListener dateClickListnerStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // setOnDateSetListener appears twice in the chain; the last call, with the real
            // listener, is the one in effect.
            CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment().setOnDateSetListener(null)
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setThemeLight().setDoneText("Done")
                    .setCancelText("Cancel").setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                        @Override
                        public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int month, int dayOfMonth) {
                            // Calendar.getInstance gives the current time, so only year, month and
                            // day are replaced; the time part is ignored once formatted.
                            Calendar pickedDate = Calendar.getInstance();
                            pickedDate.set(year, month, dayOfMonth);
                            // Same pattern the loaders parse, so the written text stays readable
                            // by getCallLogData and getSMSData.
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String dateText = formatter.format(pickedDate.getTime());
                            // Only the text changes here; no reload happens until the calendar
                            // icon is tapped again to close the editor.
                            graph_startDate.setText(dateText);
                        }
                    });
            datePicker.setThemeLight();
            // Both pickers share fragment tag "1"; each opening builds a new fragment.
            datePicker.show(getSupportFragmentManager(), "1");
        }
    };

    /**
     * Mirror of dateClickListnerStart for the end date, writing into graph_endDate.
     */
    View.OnClickListener dateClickListnerEnd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalendarDatePickerDialogFragment datePicker = new CalendarDatePickerDialogFragment().setOnDateSetListener(null)
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setThemeLight().setDoneText("Done")
                    .setCancelText("Cancel").setOnDateSetListener(new CalendarDatePickerDialogFragment.OnDateSetListener() {
                        @Override
                        public void onDateSet(CalendarDatePickerDialogFragment calendarDatePickerDialogFragment, int year, int month, int dayOfMonth) {
                            Calendar pickedDate = Calendar.getInstance();
                            pickedDate.set(year, month, dayOfMonth);
                            SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                            String dateText = formatter.format(pickedDate.getTime());
                            // As with the start date, this only updates the visible range text.
                            graph_endDate.setText(dateText);
                        }
                    });
            datePicker.setThemeLight();
            datePicker.show(getSupportFragmentManager(), "1");
        }
    };

    private SharedPreferences sharedPreference;
    private LineChart lineChart;

    /**
     * Total seconds of incoming and outgoing calls in the range, summed from the DURATION column
     * by getCallLogData and formatted by showStats_call.
     */
    private Long dialedCallSeconds;
    private Long recivedCallSeconds;

    /**
     * Per-type call totals for the pie chart; getCallLogData resets all four to zero before each
     * query.
     */
    private Integer dialedCallsCounter;
    private Integer recievedCallsCounter;
    private Integer missedCallsCounter;
    private Integer rejectedCallsCounter;

    /**
     * Sent and received SMS totals for the pie chart and summary; reset by getSMSData.
     */
    private Integer outGoingMessageConter;
    private Integer inCommingMessageCounter;

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult
     * to choose what to load.
     */
    private static final int PERMISSIONS_REQUEST_READ_SMS = 1;
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 2;
    /**
     * Day-keyed counts, keyed by "dd-MMM-yyyy". The loaders replace these maps with new instances
     * on each run, and the line-chart methods read them afterwards; insertion order decides x-axis
     * order.
     */
    private LinkedHashMap<String, Integer> hashMapDialedCalls = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapReceivedCalls = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapMissedCalls = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapoutgoingMessages = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> hashMapIncomingMessages = new LinkedHashMap<String, Integer>();
    /**
     * Set to 1 in onCreate; no shown method reads it.
     */
    private Integer firstExecution;
    private AlertDialog.Builder customAlertBuilder;
    /**
     * Number of spinner selection callbacks seen so far; the listener ignores callback zero, the
     * one fired for the initial selection.
     */
    private int count = 0;

    private TextView outgoingDescription;
    private TextView incomingDescription;
    private TextView outgoingDetails;
    private TextView incomngDetails;
    /**
     * Loading dialog shared by both loaders; whichever of onStop, onPostExecute or a line-chart
     * method runs first dismisses it and sets it to null so later checks skip it.
     */
    private ProgressDialog pDialog;
    private InterstitialAd mInterstitialAd;
    private Boolean adDisplayed = false;
    ImageView callLogImageView;
    private ImageView homeButtomImageView;
    ImageView graphButtonImageView;
    private Menu menu;

    /**
     * Dialog offering the store page of the paid app; the Yes button opens it and the neutral No
     * button just closes the dialog.
     */
    public void showAlert() {

        AlertDialog.Builder trialPeriodAlert = new AlertDialog.Builder(this);
        trialPeriodAlert.setTitle(getResources().getString(R.string.expired));
        trialPeriodAlert.setMessage(getResources().getString(R.string.expired_message));

        // Setting Positive "Yes" Button
        trialPeriodAlert.setPositiveButton(Html.fromHtml("<font color='#E43F3F'><b>" + getResources().getString(R.string.yes) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // Tries the store app's market: scheme first and falls back to the web page when
                // no activity handles that scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.contactlog")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.contactlog")));
                }
            }
        });

        // Setting Neutral "NO" Button
        trialPeriodAlert.setNeutralButton(Html.fromHtml("<font color='#000000'><b>" + getResources().getString(R.string.no) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = trialPeriodAlert.create();
        alertDialog.show();
    }

    /**
     * Back goes to the contacts grid in a fresh task instead of finishing, so this screen never
     * returns to whatever was below it.
     */
    @Override
    public void onBackPressed() {
        Intent contactsIntent = new Intent(this, Contacts_Contacts_Grid.class);
        contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(contactsIntent);
    }

    /**
     * Loads the banner ad; called from enableDateEditor on visits that do not qualify for a
     * full-screen ad.
     */
    private void requestForAds() {

        final AdView mAdView = (AdView) findViewById(R.id.add_GraphAd);
        // The banner stays hidden until onAdLoaded fires, so a failed load leaves no empty space.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            // Empty body, so every showToast call in this listener has no effect.
            private void showToast(String message) {
            }

            @Override
            public void onAdLoaded() {
                showToast("Ad loaded.");
                try {

                    // Any exception while showing the loaded banner is swallowed, leaving the
                    // banner hidden.
                    if (mAdView.getVisibility() == View.GONE)
                        mAdView.setVisibility(View.VISIBLE);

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
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Sets up views, the source spinner, the default one-month range and the date editor, then
     * checks permissions and starts the first call-log load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        setTheme(R.style.AppBaseThemeBlue);
        themeType = 3;
        setContentView(R.layout.calllog_graph);
        this.sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);

        dialer = (FloatingActionButton) findViewById(R.id.dialer);
        dialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent dialerIntent = new Intent(CallLog_Graph.this, DialerActivity.class);
                startActivity(dialerIntent);
            }
        });
        setlowerMenuIcon();

        mainLinear = (LinearLayout) findViewById(R.id.linerBackGround);

        spinner = (Spinner) findViewById(R.id.selectionSpinner);

        calender = (ImageView) findViewById(R.id.calander);
        this.outgoingDetails = (TextView) findViewById(R.id.outgoingDuration);
        this.incomngDetails = (TextView) findViewById(R.id.incomingDuration);

        this.graph_startDate = (TextView) findViewById(R.id.btn_startdate);
        this.graph_endDate = (TextView) findViewById(R.id.btn_endDate);

        this.incomingDescription = (TextView) findViewById(R.id.incomingDescription);
        this.outgoingDescription = (TextView) findViewById(R.id.outgoingDescription);

        mainLinear.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_blue));

        this.firstExecution = 1;

        getSupportActionBar().setTitle(R.string.stats);

        this.sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        getSupportActionBar().setElevation(0f);

        // Visit counter stored as a string; the default "-1" makes the first visit store "0", the
        // second "1", and so on. A non-numeric stored value would throw here.
        Integer graphVisitCounter = Integer.parseInt(sharedPreference.getString("graphFeature", "-1"));
        graphVisitCounter++;
        SharedPreferences.Editor tempEditor = sharedPreference.edit();
        tempEditor.putString("graphFeature", graphVisitCounter.toString()).commit();

        this.context = getApplicationContext();
        this.dateEditorEnabled = false;
        this.lineChart = (LineChart) findViewById(R.id.lineChart);
        this.dialedCallSeconds = 0L;
        this.recivedCallSeconds = 0L;
        this.selectionType = "call";
        this.dialedCallsCounter = 0;
        this.recievedCallsCounter = 0;
        this.missedCallsCounter = 0;
        this.rejectedCallsCounter = 0;
        this.inCommingMessageCounter = 0;
        this.outGoingMessageConter = 0;

        this.pieChart = (PieChart) findViewById(R.id.pieChart);

        // Both date views start without tap handlers; enableDateEditor, called a few lines down,
        // attaches them, so the editor starts open.
        this.graph_startDate.setOnClickListener(null);
        this.graph_endDate.setOnClickListener(null);

        // Order matters: position 0 is the call log and position 1 the SMS log in the selection
        // listener below.
        List<String> categories = new ArrayList<String>();

        categories.add(getResources().getString(R.string.call_log));
        categories.add(getResources().getString(R.string.sms_log));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        this.spinner.setAdapter(dataAdapter);

        // Also runs the ad-frequency logic, so each creation of this screen counts one step toward
        // a full-screen ad.
        enableDateEditor();

        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // the first callback comes from the initial selection and is skipped
                if (CallLog_Graph.this.count != 0) {
                    // Each choice first records selectionType, so that a later permission grant or
                    // editor toggle reloads the matching source.
                    if (position == 0) {
                        selectionType = "call";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
                        } else {
                            startAsynTaskCallLog();


                        }
                    } else if (position == 1) {
                        selectionType = "sms";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                        } else {

                            startAsynTaskSMSLog();

                        }

                    }
                }
                // Incremented on every callback, including the skipped first one.
                CallLog_Graph.this.count++;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The default range runs from one month ago to today. In January, the start is the same
        // day of December in the year before.
        Calendar startDateCalendar = Calendar.getInstance();
        Integer currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        if (currentMonth == 0) {
            startDateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
            startDateCalendar.set(Calendar.MONTH, Calendar.DECEMBER);
        } else {
            startDateCalendar.set(Calendar.MONTH, currentMonth - 1);
        }
        // The defaults go out as text, the same way a picked date would, so the loaders treat them
        // identically.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        String dateText = formatter.format(startDateCalendar.getTime());
        this.graph_startDate.setText(dateText);
        dateText = formatter.format(Calendar.getInstance().getTime());
        this.graph_endDate.setText(dateText);

        // Call-log permission is asked for first. If it is missing nothing loads now;
        // onRequestPermissionsResult starts the call loader once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
            // Call-log permission is held here, so call statistics load at once while the SMS
            // permission request is still pending.
            startAsynTaskCallLog();
        } else {
            startAsynTaskCallLog();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Read by showInterstitial to decide whether a loaded full-screen ad may be shown.
        this.isActivityRunning = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared again in onStop.
        this.isActivityRunning = false;
    }

    /**
     * Routes a granted permission to the matching loader; a denial only shows a short toast and
     * leaves the current charts as they are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String permissions[], final int[] grantResults) {

        System.out.println(requestCode);
        if (requestCode == PERMISSIONS_REQUEST_READ_CALL_LOG) {
            // Only the first result is read, since each request asks for one permission. An empty
            // result array, as on a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAsynTaskCallLog();
            } else {
                // permission denied
                Toast.makeText(this, getResources().getString(R.string.permission_generic), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS) {
            // The request from onCreate comes while call statistics are shown; only a request
            // from the spinner's SMS choice loads the SMS statistics.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (selectionType.equalsIgnoreCase("sms"))
                    startAsynTaskSMSLog();
            } else {
                // permission denied
                Toast.makeText(this, getResources().getString(R.string.permission_generic), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same store-page dialog as showAlert, but with the premium-trial title and message.
     */
    public void showAlertRemoveAdds() {

        AlertDialog.Builder trialPeriodAlert = new AlertDialog.Builder(this);
        trialPeriodAlert.setTitle(getResources().getString(R.string.try_premium));
        trialPeriodAlert.setMessage(getResources().getString(R.string.try_premium_message));

        // Setting Positive "Yes" Button
        trialPeriodAlert.setPositiveButton(Html.fromHtml("<font color='#E43F3F'><b>" + getResources().getString(R.string.yes) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.contactlog")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.contactlog")));
                }
            }
        });

        // Setting Neutral "NO" Button
        trialPeriodAlert.setNeutralButton(Html.fromHtml("<font color='#000000'><b>" + getResources().getString(R.string.no) + "<b> </font>"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = trialPeriodAlert.create();
        alertDialog.show();


    }

    /**
     * Handles the two graph-menu items; everything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.other_apps_menu:
                Intent otherApps = new Intent(getApplicationContext(), Other_Apps.class);
                startActivity(otherApps);
                return true;
            case R.id.printPDF:
                // Same market-then-web fallback as the store dialogs, for a separate PDF exporter
                // listing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.belrofen.pdfexporter")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.pdfexporter")));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.graph_menu, menu);
        // The menu reference is kept in a field; no shown method reads it.
        this.menu = menu;
        return true;
    }

    /**
     * Puts the screen in a loading state: controls become unclickable, summary times show zero,
     * and both charts get placeholder data until onPostExecute redraws them.
     */
    private void disableAllButton() {
        this.graph_startDate.setClickable(false);

        this.graph_endDate.setClickable(false);
        this.spinner.setClickable(false);
        this.calender.setClickable(false);

        // Shown even when SMS is loading; showStats_sms overwrites these with message counts
        // afterwards.
        this.outgoingDetails.setText("00:00:00");
        this.incomngDetails.setText("00:00:00");

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<Entry> entries = new ArrayList<>();
        // A single slice of value 1 with one empty label fills the pie so the "updating" centre
        // text has a chart to sit on.
        entries.add(new Entry(1f, 0));
        PieDataSet dataset = new PieDataSet(entries, "");

        dataset.setDrawValues(false);
        labels.add("");
        pieChart.setCenterText(getResources().getString(R.string.updating));

        PieData data = new PieData(labels, dataset);

        dataset.setColors(ColorTemplate.JOYFUL_COLORS);
        pieChart.setDescription("");

        pieChart.setData(data);

        pieChart.animateY(0);

        // An empty line data set is built, but the chart receives the empty list of lines below,
        // clearing the previous graph.
        ArrayList<Entry> entryBlank = new ArrayList<>();
        LineDataSet datasetLinear = new LineDataSet(entryBlank, "");
        datasetLinear.setColors(ColorTemplate.COLORFUL_COLORS);
        LineData dataLine = new LineData(labels, datasetLinear);
        datasetLinear.setDrawFilled(true);

        datasetLinear.setColor(Color.GREEN);
        datasetLinear.setCircleColor(Color.GREEN);

        ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();
        lineChart.setData(new LineData(labels, lines));
    }

    /**
     * Restores clickability removed by disableAllButton; tap handlers on the date views still
     * depend on dateEditorEnabled.
     */
    private void enableAllButton() {
        this.graph_startDate.setClickable(true);
        this.graph_endDate.setClickable(true);
        this.spinner.setClickable(true);
        this.calender.setClickable(true);
    }


    /**
     * Starts a call-log load: loading state first, then the dialog, then the background task whose
     * onPostExecute draws the results.
     */
    private void startAsynTaskCallLog() {
        disableAllButton();
        // Showing the dialog is wrapped so a failure there does not stop the load from starting.
        try {
            this.pDialog = new ProgressDialog(this);
            this.pDialog.setMessage(getResources().getString(R.string.loading));
            this.pDialog.show();
        } catch (Exception e) {
        }
        CallLogGrahGenerator callLogGrahGenerator = new CallLogGrahGenerator(getApplicationContext());
        // Runs on the shared thread pool rather than the serial executor, so call and SMS loads
        // can run side by side.
        callLogGrahGenerator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Dismisses and clears the loading dialog when the screen stops, so a finishing task sees null
     * and skips its own dismiss.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.isActivityRunning = false;

        if (this.pDialog != null) {
            this.pDialog.dismiss();
            this.pDialog = null;
        }


    }

    /**
     * Background loader for call statistics; it takes no input and returns nothing, communicating
     * only through the activity's counter and map fields.
     */
    private class CallLogGrahGenerator extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        public CallLogGrahGenerator(Context context) {
            mContext = context;
        }


        @Override
        protected Void doInBackground(Void... params) {

            getCallLogData("null");
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog may already be gone if onStop ran while the query was in progress.
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }


            // Pie, summary and line chart all read the fields getCallLogData just set, so they
            // must run after doInBackground finishes, as onPostExecute guarantees.
            drawPieChart_call();
            showStats_call();
            drawLineChartLogs_call();
            enableAllButton();

        }
    }


    /**
     * Click handler for the calendar icon. It toggles the date editor; closing the editor is what
     * applies a newly picked range by reloading the current source.
     */
    public void calanderSelection(View view) {
        switch (view.getId()) {
            case R.id.calander:
                if (expiry) {
                    showAlert();
                } else {
                    // Closing the editor: the icon, colours and backgrounds switch to their
                    // inactive look and the date views lose their tap handlers.
                    if (dateEditorEnabled) {
                        calender.setImageResource(android.R.color.transparent);
                        calender.setImageResource(R.drawable.calendar_unselected);
                        dateEditorEnabled = false;

                        graph_endDate.setTextColor(ContextCompat.getColor(CallLog_Graph.this.context, R.color.white));
                        graph_endDate.setBackgroundResource(R.drawable.textview_roundedcorner_w_invert);

                        graph_startDate.setTextColor(ContextCompat.getColor(CallLog_Graph.this.context, R.color.white));
                        graph_startDate.setBackgroundResource(R.drawable.textview_roundedcorner_w_invert);

                        graph_startDate.setOnClickListener(null);
                        graph_endDate.setOnClickListener(null);

                        // Reloads whichever source is selected, asking for its permission first on
                        // Android 6.0 and later; onRequestPermissionsResult finishes the load once
                        // it is granted.
                        if (selectionType.equalsIgnoreCase("call")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
                            } else {
                                startAsynTaskCallLog();
                            }

                        } else if (selectionType.equalsIgnoreCase("sms")) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST_READ_SMS);
                            } else {
                                startAsynTaskSMSLog();
                            }
                        }
                    } else {
                        // Opening the editor does not reload; data is fetched only when it is
                        // closed again.
                        enableDateEditor();
                    }
                }
                break;
        }

    }

    /**
     * Opens the date editor: marks it enabled, highlights both date views and attaches the picker
     * listeners. It also picks which kind of ad to request.
     */
    private void enableDateEditor() {
        dateEditorEnabled = true;
        calender.setImageResource(android.R.color.transparent);
        calender.setImageResource(R.drawable.calendar_selected);

        graph_startDate.setClickable(true);
        graph_startDate.setOnClickListener(dateClickListnerStart);

        graph_endDate.setClickable(true);
        graph_endDate.setOnClickListener(dateClickListnerEnd);

        // The application context is used for colour lookup here while later lines use the stored
        // context field; both only resolve resources.
        graph_startDate.setTextColor(ContextCompat.getColor(CallLog_Graph.this.getApplicationContext(), R.color.actionbarBackground_blue));
        graph_endDate.setTextColor(ContextCompat.getColor(CallLog_Graph.this.getApplicationContext(), R.color.actionbarBackground_blue));


        graph_startDate.setBackgroundColor(ContextCompat.getColor(CallLog_Graph.this.context, R.color.white));
        graph_endDate.setBackgroundResource(R.drawable.textview_roundedcorner_w);
        graph_startDate.setBackgroundResource(R.drawable.textview_roundedcorner_w);
        // Counter stored as a string under "showAddViewContact"; a missing value counts as "0",
        // and a non-numeric value would throw at parseInt.
        String alertCounter = sharedPreference.getString("showAddViewContact", "0");
        int alertCounterInt = Integer.parseInt(alertCounter);
        SharedPreferences.Editor prefsEditr = sharedPreference.edit();
        // A full-screen ad is chosen on counts 3, 6, 9 and so on; counts 0, 1 and 2 pass the
        // modulo or fail the lower bound and get a banner. For a stored "6", 6 % 3 == 0 and 6 > 2,
        // so the full-screen ad is requested and "7" is saved.
        if ((alertCounterInt % 3 == 0) && (alertCounterInt > 2)) {

            // show full screen ad
            showFullScreenAdd();
        } else {
            // request for normal ad
            requestForAds();
        }
        // Stored with apply, so the write happens asynchronously after this method returns.
        prefsEditr.putString("showAddViewContact", Integer.toString(Integer.parseInt(alertCounter) + 1)).apply();

    }

    /**
     * Required by DatePickerDialogHandler; dates arrive through the calendar picker listeners
     * instead, so this stays empty.
     */
    @Override
    public void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth) {

    }

    /**
     * Builds a new interstitial each time and shows it from the load callback through
     * showInterstitial.
     */
    private void showFullScreenAdd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.contact_screen_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    /**
     * Shows the ad only when it has loaded and the activity is between onResume and onPause.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded() && isActivityRunning) {
            mInterstitialAd.show();
        }
    }

    /**
     * Formats the two duration totals as hh:mm:ss. For 3725 seconds: toHours gives 1, toMinutes
     * gives 62 and 62 % 60 is 2, 3725 % 60 is 5, so "01:02:05". Hours are not wrapped, so 90000
     * seconds reads "25:00:00".
     */
    private void showStats_call() {
        String timeReceived = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(recivedCallSeconds),
                TimeUnit.SECONDS.toMinutes(recivedCallSeconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(recivedCallSeconds) % TimeUnit.MINUTES.toSeconds(1));

        String timeDialed = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                TimeUnit.SECONDS.toHours(dialedCallSeconds),
                TimeUnit.SECONDS.toMinutes(dialedCallSeconds) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.SECONDS.toSeconds(dialedCallSeconds) % TimeUnit.MINUTES.toSeconds(1));

        incomingDescription.setText(getResources().getString(R.string.received_call_duration));
        outgoingDescription.setText(getResources().getString(R.string.dialed_call_duration));
        outgoingDetails.setText(timeDialed);
        incomngDetails.setText(timeReceived);
    }

    /**
     * Builds one line per call type from the day maps. All three maps share the same keys in the
     * same order, because getCallLogData adds each new day to all three at once, so entry index i
     * in every series refers to label i.
     */
    public void drawLineChartLogs_call() {

        ArrayList<Entry> dailedCalls = new ArrayList<>();
        ArrayList<Entry> receivedCalls = new ArrayList<>();
        ArrayList<Entry> missedCalls = new ArrayList<>();
        int dialedIndex = 0;
        int receivedIndex = 0;
        int missedIndex = 0;
        ArrayList<String> labels = new ArrayList<String>();
        Set<String> dialedSet = CallLog_Graph.this.hashMapDialedCalls.keySet();
        System.out.println(dialedSet);
        // Labels come from the dialed map only, which is enough because of the shared key set.
        // Keys were inserted in query order, newest day first, so the x-axis runs from the latest
        // day back to the earliest.
        for (String k : dialedSet) {

            dailedCalls.add(new Entry(this.hashMapDialedCalls.get(k), dialedIndex));
            labels.add(k);
            dialedIndex++;
        }
        System.out.println(labels);
        // Received counts use the same running index, lining up with the dialed labels.
        for (String k : this.hashMapReceivedCalls.keySet()) {
            receivedCalls.add(new Entry(this.hashMapReceivedCalls.get(k), receivedIndex));
            receivedIndex++;
        }
        Set<String> missedSet = CallLog_Graph.this.hashMapMissedCalls.keySet();
        System.out.println(missedSet);

        for (String k : missedSet) {

            missedCalls.add(new Entry(this.hashMapMissedCalls.get(k), missedIndex));
            missedIndex++;
        }


        // Order of addition fixes legend order: dialed, received, missed.
        ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();

        LineDataSet datasetDialedCalls = new LineDataSet(dailedCalls, getResources().getString(R.string.dialed));
        datasetDialedCalls.setColors(ColorTemplate.COLORFUL_COLORS);
        LineData data = new LineData(labels, datasetDialedCalls);
        data.setValueFormatter(new MPChartFormatter());
        datasetDialedCalls.setDrawFilled(true);
        datasetDialedCalls.setColor(Color.GREEN);
        datasetDialedCalls.setCircleColor(Color.GREEN);
        datasetDialedCalls.setLabel(getResources().getString(R.string.dialed));
        datasetDialedCalls.setValueFormatter(new MPChartFormatter());
        lines.add(datasetDialedCalls);

        LineDataSet dataseReceivedCalls = new LineDataSet(receivedCalls, getResources().getString(R.string.received));
        dataseReceivedCalls.setColor(Color.YELLOW);
        dataseReceivedCalls.setCircleColor(Color.YELLOW);
        dataseReceivedCalls.setValueFormatter(new MPChartFormatter());
        lines.add(dataseReceivedCalls);

        LineDataSet dataseMissedCalls = new LineDataSet(missedCalls, getResources().getString(R.string.missed));
        dataseMissedCalls.setColor(Color.RED);
        dataseMissedCalls.setCircleColor(Color.RED);
        dataseMissedCalls.setValueFormatter(new MPChartFormatter());
        lines.add(dataseMissedCalls);

        // Days with no calls of any type have no key, so they do not appear on the axis at all.
        this.lineChart.setData(new LineData(labels, lines));
        // Dismisses the dialog again in case onPostExecute did not find it; harmless once it is
        // null.
        if (this.pDialog != null) {
            this.pDialog.dismiss();
            this.pDialog = null;
        }
        this.lineChart.animateY(3000);
    }

    /**
     * Builds the call pie from the four totals, adding a slice only for non-zero counts and
     * keeping entries and labels in step.
     */
    public void drawPieChart_call() {

        ArrayList<Entry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();
        int sliceIndex = 0;

        // sliceIndex gives contiguous x-indices. With rejected 0, missed 2, received 5 and dialed
        // 0, the entries are (2, index 0) and (5, index 1) with labels missed and received.
        if (rejectedCallsCounter > 0) {

            entries.add(new Entry(rejectedCallsCounter, sliceIndex));
            sliceIndex++;
            labels.add(getResources().getString(R.string.rejected));
        }
        if (missedCallsCounter > 0) {

            entries.add(new Entry(missedCallsCounter, sliceIndex));
            sliceIndex++;
            labels.add(getResources().getString(R.string.missed));
        }
        if (recievedCallsCounter > 0) {

            entries.add(new Entry(recievedCallsCounter, sliceIndex));
            sliceIndex++;
            labels.add(getResources().getString(R.string.received));
        }
        if (dialedCallsCounter > 0) {
            entries.add(new Entry(dialedCallsCounter, sliceIndex));
            labels.add(getResources().getString(R.string.dialed));
            sliceIndex++;
        }

        // With all four totals zero the pie would be empty, so a single unlabeled slice of value 1
        // is shown with the no-record text in the centre.
        if ((rejectedCallsCounter <= 0) && (missedCallsCounter <= 0) && (recievedCallsCounter <= 0) && (dialedCallsCounter <= 0)) {
            ArrayList<Entry> placeholderEntries = new ArrayList<>();
            placeholderEntries.add(new Entry(1f, 0));
            PieDataSet dataset = new PieDataSet(placeholderEntries, "");

            dataset.setDrawValues(false);
            labels = new ArrayList<String>();
            labels.add("");
            dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
            pieChart.setCenterText(getResources().getString(R.string.no_record));
            PieData data = new PieData(labels, dataset);

            pieChart.setDescription(getResources().getString(R.string.call_log));

            pieChart.setData(data);

            pieChart.animateY(3000);
            pieChart.setCenterTextSize(15f);

        } else {

            // Real slices use their own values; the library's default value formatter applies here
            // since none is set on this data.
            PieDataSet dataset = new PieDataSet(entries, "");
            dataset.setDrawValues(true);

            dataset.setColors(ColorTemplate.COLORFUL_COLORS);
            pieChart.setCenterText(getResources().getString(R.string.call_log));

            // The centre text set on the line above is immediately cleared, so a populated call
            // pie shows no centre text.
            pieChart.setCenterText("");
            PieData data = new PieData(labels, dataset);

            pieChart.setDescription(getResources().getString(R.string.call_log));

            pieChart.setData(data);

            pieChart.animateY(3000);
            pieChart.setCenterTextSize(15f);

        }
    }

    /**
     * Runs on the background thread. It resolves the range from the two date views, resets every
     * call total and map, then walks the matching call-log rows once to fill totals and per-day
     * counts.
     */
    public void getCallLogData(String Where) {
        // Newest first; the per-day grouping below relies on all rows of one day arriving
        // together, which this ordering provides.
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        Uri callUri = android.provider.CallLog.Calls.CONTENT_URI;
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        Calendar startDateCalendar = Calendar.getInstance();
        Date startDate = new Date();
        try {
            // Parsing the view text yields the chosen day; the start is then pushed to the
            // beginning of that day so calls earlier on it are included.
            startDate = dayFormatter.parse(graph_startDate.getText().toString());
            startDateCalendar.setTime(startDate);
            startDateCalendar.set(Calendar.HOUR, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            startDateCalendar = Calendar.getInstance();
            Integer currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int startMonth;
            if (currentMonth == 0) {
                startMonth = 12;
                startDateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
            } else {
                startMonth = currentMonth - 1;
            }
            startDateCalendar.set(Calendar.MONTH, startMonth);
            startDateCalendar.set(Calendar.HOUR, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
            e.printStackTrace();
        }
        String formatted1 = dayFormatter.format(startDateCalendar.getTime());
        System.out.println(formatted1);
        // The bound goes into the selection as epoch milliseconds, the unit of CallLog.Calls.DATE.
        String fromDate = String.valueOf(startDateCalendar.getTimeInMillis());

        ///////////  end time////////


        Calendar endDateCalendar = Calendar.getInstance();
        Date endDate = new Date();
        try {
            // The end bound is moved to the end of its day so calls made later on the end date
            // still match.
            endDate = dayFormatter.parse(graph_endDate.getText().toString());
            endDateCalendar.setTime(endDate);
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
        } catch (ParseException e) {
            endDateCalendar = Calendar.getInstance();
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
            e.printStackTrace();
        }
        String formatted = dayFormatter.format(endDateCalendar.getTime());
        System.out.println(formatted);
        // Together with fromDate this gives an inclusive range: DATE >= fromDate AND DATE <=
        // toDate.
        String toDate = String.valueOf(endDateCalendar.getTimeInMillis());

        // Totals and maps are reset on every run, so switching ranges never adds to previous
        // results.
        this.dialedCallSeconds = 0L;
        this.recivedCallSeconds = 0L;
        this.dialedCallsCounter = 0;
        this.recievedCallsCounter = 0;
        this.missedCallsCounter = 0;
        this.rejectedCallsCounter = 0;
        this.hashMapDialedCalls = new LinkedHashMap<String, Integer>();
        this.hashMapReceivedCalls = new LinkedHashMap<String, Integer>();
        this.hashMapMissedCalls = new LinkedHashMap<String, Integer>();
        // All columns are requested, but only DATE, DURATION and TYPE are read below.
        Cursor cur = getApplicationContext().getContentResolver().query(callUri, null, android.provider.CallLog.Calls.DATE + "  >= " + fromDate + " AND " + android.provider.CallLog.Calls.DATE + " <= " + toDate, null, strOrder);
        // Seeded with the current second, "0" to "59", which never matches a "dd-MMM-yyyy" key, so
        // the first row always takes the new-day branch.
        String curentDate = Integer.toString(Calendar.getInstance().get(Calendar.SECOND));
        try {
            while (cur.moveToNext()) {
                String callDate = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DATE));

                // The row's millisecond timestamp is reduced to the day key shared by all three
                // maps.
                String dateStringTemp = dayFormatter.format(new Date(Long.parseLong(callDate)));
                System.err.println(dateStringTemp);
                // DURATION is stored in seconds, so the running totals stay in seconds for
                // showStats_call.
                Long durationLong = Long.valueOf(cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.DURATION)));
                String callType = cur.getString(cur.getColumnIndex(android.provider.CallLog.Calls.TYPE));

                // counts are grouped per day; the first call of a new day starts all three series for that day
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.INCOMING_TYPE) {
                    this.recivedCallSeconds = this.recivedCallSeconds + durationLong;
                    this.recievedCallsCounter++;

                    // An existing day continues counting only when it is also the day most
                    // recently started; with newest-first ordering each day's rows are contiguous,
                    // so this holds for every row after the first of a day.
                    if (curentDate.equalsIgnoreCase(dateStringTemp) && (this.hashMapReceivedCalls.get(dateStringTemp) != null)) {
                        Integer newCount = hashMapReceivedCalls.get(dateStringTemp) + 1;
                        this.hashMapReceivedCalls.put(dateStringTemp, newCount);
                    } else {

                        // The first row of a new day seeds all three maps so each series gets a
                        // point for that day, zero where no call of that type occurs later.
                        this.hashMapReceivedCalls.put(dateStringTemp, 1);
                        this.hashMapDialedCalls.put(dateStringTemp, 0);
                        this.hashMapMissedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;
                    }
                }

                // Same rule for outgoing calls: add duration and count, then either increment the
                // day or start it in all three maps.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.OUTGOING_TYPE) {
                    this.dialedCallSeconds = this.dialedCallSeconds + durationLong;
                    this.dialedCallsCounter++;
                    // Example: a received call opens "05-Mar-2020" with dialed 0, and a following
                    // dialed call that day finds curentDate equal and dialed not null, so dialed
                    // becomes 1.
                    if (curentDate.equalsIgnoreCase(dateStringTemp) && (this.hashMapDialedCalls.get(dateStringTemp) != null)) {
                        Integer newCount = hashMapDialedCalls.get(dateStringTemp) + 1;
                        this.hashMapDialedCalls.put(dateStringTemp, newCount);
                    } else {

                        this.hashMapDialedCalls.put(dateStringTemp, 1);
                        this.hashMapReceivedCalls.put(dateStringTemp, 0);
                        this.hashMapMissedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;
                    }
                }

                // Missed calls add to count and day map only; their duration is not added to
                // either total.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.MISSED_TYPE) {
                    this.missedCallsCounter++;
                    if (curentDate.equalsIgnoreCase(dateStringTemp) && (this.hashMapMissedCalls.get(dateStringTemp) != null)) {
                        Integer newCount = hashMapMissedCalls.get(dateStringTemp) + 1;
                        this.hashMapMissedCalls.put(dateStringTemp, newCount);
                    } else {

                        this.hashMapMissedCalls.put(dateStringTemp, 1);
                        this.hashMapReceivedCalls.put(dateStringTemp, 0);
                        this.hashMapDialedCalls.put(dateStringTemp, 0);
                        curentDate = dateStringTemp;
                    }
                }

                // Rejected calls feed only the pie total; they have no per-day series.
                if (Integer.parseInt(callType) == android.provider.CallLog.Calls.REJECTED_TYPE) {

                    this.rejectedCallsCounter++;
                }
            }
        } catch (Exception ex) {
        } finally {
            // Any exception inside the loop ends the walk early; totals and maps keep whatever was
            // counted before it, and the cursor is still closed here.
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        System.err.println(hashMapDialedCalls);
        System.err.println(hashMapMissedCalls);
        System.err.println(hashMapReceivedCalls);
        System.err.println("exception");
    }

    /////////SMS Part //////////////

    private void startAsynTaskSMSLog() {
        // SMS counterpart of startAsynTaskCallLog, with the same loading state, dialog and
        // thread-pool execution.
        disableAllButton();
        try {
            this.pDialog = new ProgressDialog(this);
            this.pDialog.setMessage(getResources().getString(R.string.loading));
            this.pDialog.show();
        } catch (Exception e) {
        }
        MessageStatsLoader messageStatsLoader = new MessageStatsLoader(getApplicationContext());
        messageStatsLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Background loader for SMS statistics; like the call loader it communicates only through the
     * activity's fields.
     */
    private class MessageStatsLoader extends AsyncTask<Void, Void, Void> {

        String threadID;
        private Context mContext;

        public MessageStatsLoader(Context context) {
            mContext = context;
        }


        @Override
        protected Void doInBackground(Void... params) {

            // Fills the message totals and the two day maps off the UI thread.
            getSMSData();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }


            System.out.println(hashMapIncomingMessages.size());
            System.out.println(hashMapoutgoingMessages.size());


            System.out.println();

            drawPieChart_sms();
            showStats_sms();
            enableAllButton();
            drawLineChartLogs_sms();
            if (expiry) {
                showAlert();
            }
        }
    }

    /**
     * This runs on a background thread from MessageStatsLoader. It fills the message
     * counters and per-day maps for the selected date range.
     */
    public void getSMSData() {
        // Range resolution repeats getCallLogData: parse the two views, widen to whole days, and
        // fall back to about one month ago and today on a parse failure.
        Calendar startDateCalendar = Calendar.getInstance();
        SimpleDateFormat dayFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());

        Date startDate = new Date();
        try {
            startDate = dayFormatter.parse(graph_startDate.getText().toString());
            startDateCalendar.setTime(startDate);
            startDateCalendar.set(Calendar.HOUR, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            startDateCalendar = Calendar.getInstance();
            Integer currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int startMonth;
            if (currentMonth == 0) {
                startMonth = 12;
                startDateCalendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR) - 1);
            } else {
                startMonth = currentMonth - 1;
            }
            startDateCalendar.set(Calendar.MONTH, startMonth);
            startDateCalendar.set(Calendar.HOUR, 0);
            startDateCalendar.set(Calendar.MINUTE, 0);
            startDateCalendar.set(Calendar.SECOND, 0);
            e.printStackTrace();
        }
        String formatted1 = dayFormatter.format(startDateCalendar.getTime());
        System.out.println(formatted1);
        String fromDate = String.valueOf(startDateCalendar.getTimeInMillis());

        ///////////  end time////////


        Calendar endDateCalendar = Calendar.getInstance();
        Date endDate = new Date();
        try {
            endDate = dayFormatter.parse(graph_endDate.getText().toString());
            endDateCalendar.setTime(endDate);
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
        } catch (ParseException e) {
            endDateCalendar = Calendar.getInstance();
            endDateCalendar.set(Calendar.HOUR, 23);
            endDateCalendar.set(Calendar.MINUTE, 59);
            endDateCalendar.set(Calendar.SECOND, 59);
            e.printStackTrace();
        }
        String formatted = dayFormatter.format(endDateCalendar.getTime());
        System.out.println(formatted);
        String toDate = String.valueOf(endDateCalendar.getTimeInMillis());
        // Totals and maps are reset before the query so each run reflects only the current range.
        this.inCommingMessageCounter = 0;
        this.outGoingMessageConter = 0;
        this.hashMapIncomingMessages = new LinkedHashMap<String, Integer>();
        this.hashMapoutgoingMessages = new LinkedHashMap<String, Integer>();

        // The SMS provider is addressed by its content URI string rather than a constant.
        Uri uriSms = Uri.parse("content://sms");
        // Projection order fixes the indices read below: 2 is "date" in epoch milliseconds, 4 is
        // "type"; newest rows come first.
        Cursor cursor = getContentResolver().query(uriSms, new String[]{"thread_id", "address", "date", "body", "type"}, "date >= " + fromDate + " AND date <= " + toDate, null, "date DESC");
        String time;
        String type;

        // Holds the timestamp of the last counted message; starting empty means the first row is
        // never treated as a duplicate.
        String lastCountedTime = "";
        int skippedCount = 0;
        int rowCount = 0;
        System.out.println(cursor.getCount());
        try {
            while (cursor.moveToNext()) {
                // Column 2 of the projection, the date in milliseconds as text.
                time = cursor.getString(2);

                // Same "dd-MMM-yyyy" day key the line chart uses as its labels.
                String dateStringTemp = dayFormatter.format(new Date(Long.parseLong(time)));

                type = cursor.getString(4);
                // Counts every row read, including duplicates and uncounted types.
                rowCount++;


                // messages sharing the timestamp of the previous one are counted once
                if (!lastCountedTime.equalsIgnoreCase(time)) {

                    // Only types "1" (received) and "2" (sent) are counted. Any other type is
                    // tallied in skippedCount and skipped, without updating the duplicate marker.
                    if (type.equals("2") || type.equals("1")) {


                        // Updated before counting, so a later row with the same timestamp, whether
                        // received or sent, is skipped.
                        lastCountedTime = time;
                        if (type.equals("1")) {
                            this.inCommingMessageCounter++;
                            // Unlike the call grouping this checks the map directly, so a day's
                            // count continues wherever its rows appear.
                            if (hashMapIncomingMessages.get(dateStringTemp) != null) {

                                Integer newCount = hashMapIncomingMessages.get(dateStringTemp) + 1;
                                this.hashMapIncomingMessages.put(dateStringTemp, newCount);
                            } else {

                                // A new day seeds the other map with zero so both series share the
                                // same keys in the same order.
                                this.hashMapIncomingMessages.put(dateStringTemp, 1);
                                this.hashMapoutgoingMessages.put(dateStringTemp, 0);
                            }

                        }
                        if (type.equals("2")) {
                            this.outGoingMessageConter++;
                            if (hashMapoutgoingMessages.get(dateStringTemp) != null) {

                                Integer newCount = hashMapoutgoingMessages.get(dateStringTemp) + 1;
                                this.hashMapoutgoingMessages.put(dateStringTemp, newCount);
                            } else {

                                // Example: a sent message on a day with no earlier rows stores
                                // sent 1 and received 0; a later received message that day finds
                                // the key and raises received to 1.
                                this.hashMapoutgoingMessages.put(dateStringTemp, 1);
                                this.hashMapIncomingMessages.put(dateStringTemp, 0);
                            }

                        }

                    } else {

                        skippedCount++;
                        // Skips the rest of the iteration; as the earlier comment notes,
                        // lastCountedTime stays unchanged for these rows.
                        continue;
                    }
                }

            }
        } catch (Exception ex) {

        } finally {

            // Closes the cursor even after an exception ends the loop early; totals keep whatever
            // was counted before the failure.
            if (cursor != null && !cursor.isClosed()) {

                cursor.close();
            }
            System.out.println(skippedCount);
            System.out.println(rowCount);
            System.out.println(this.inCommingMessageCounter);
            System.out.println(this.outGoingMessageConter);
            System.out.println(this.hashMapoutgoingMessages.size());
            System.out.println(this.hashMapIncomingMessages.size());
        }
    }

    /**
     * Builds the SMS pie with a slice only for non-zero totals, or a single placeholder slice with
     * the no-record text when both are zero.
     */
    public void drawPieChart_sms() {

        ArrayList<Entry> entries = new ArrayList<>();
        int sliceIndex = 0;
        ArrayList<String> labels = new ArrayList<String>();

        if (inCommingMessageCounter > 0) {
            entries.add(new Entry(inCommingMessageCounter, sliceIndex));
            labels.add(getResources().getString(R.string.sms_received));
            sliceIndex++;
        }
        if (outGoingMessageConter > 0) {
            entries.add(new Entry(outGoingMessageConter, sliceIndex));
            labels.add(getResources().getString(R.string.send_sms));
            sliceIndex++;
        }

        // This first data set is always replaced in one of the two branches below.
        PieDataSet dataset = new PieDataSet(entries, "");


        if ((inCommingMessageCounter <= 0) && (outGoingMessageConter <= 0)) {
            ArrayList<Entry> placeholderEntries = new ArrayList<>();
            placeholderEntries.add(new Entry(1f, 0));
            dataset = new PieDataSet(placeholderEntries, "");

            dataset.setDrawValues(false);
            labels = new ArrayList<String>();
            labels.add("");
            dataset.setColors(ColorTemplate.VORDIPLOM_COLORS);
            pieChart.setCenterText(getResources().getString(R.string.no_record));

        } else {

            dataset = new PieDataSet(entries, "");
            dataset.setDrawValues(true);
            dataset.setColors(ColorTemplate.JOYFUL_COLORS);
            pieChart.setCenterText(getResources().getString(R.string.sms_log));

            // As in the call pie, the centre text is cleared right after being set, so a populated
            // SMS pie has none.
            pieChart.setCenterText("");


        }
        // Both branches end here, so the formatter and description apply to the placeholder too.
        PieData data = new PieData(labels, dataset);
        data.setValueFormatter(new MPChartFormatter());

        pieChart.setDescription(getResources().getString(R.string.sms_log));

        pieChart.setData(data);

        pieChart.animateY(3000);
        pieChart.setCenterTextSize(15f);


    }

    /**
     * Unlike showStats_call, these fields show message counts as plain integers rather than
     * hh:mm:ss.
     */
    private void showStats_sms() {

        outgoingDetails.setText(Integer.toString(outGoingMessageConter));
        incomngDetails.setText(Integer.toString(inCommingMessageCounter));
        incomingDescription.setText(getResources().getString(R.string.sms_received));
        outgoingDescription.setText(getResources().getString(R.string.sms_send));
    }

    /**
     * Two lines, sent and received, one point per day key. Both maps were seeded together in
     * getSMSData, so index i refers to the same day in each series.
     */
    public void drawLineChartLogs_sms() {

        ArrayList<Entry> incomingSMS = new ArrayList<>();
        ArrayList<Entry> outGoingSMS = new ArrayList<>();
        int sentIndex = 0;
        int receivedIndex = 0;
        ArrayList<String> labels = new ArrayList<String>();
        Set<String> outGoingSet = CallLog_Graph.this.hashMapoutgoingMessages.keySet();
        System.out.println(outGoingSet);
        // Labels come from the outgoing map's keys, in the order days first appeared in the
        // newest-first query.
        for (String k : outGoingSet) {

            outGoingSMS.add(new Entry(this.hashMapoutgoingMessages.get(k), sentIndex));
            labels.add(k);
            sentIndex++;
        }
        System.out.println(labels);
        for (String k : this.hashMapIncomingMessages.keySet()) {
            incomingSMS.add(new Entry(this.hashMapIncomingMessages.get(k), receivedIndex));
            receivedIndex++;
        }


        ArrayList<LineDataSet> lines = new ArrayList<LineDataSet>();

        LineDataSet datasetSMSSent = new LineDataSet(outGoingSMS, getResources().getString(R.string.sms_send));
        datasetSMSSent.setColors(ColorTemplate.COLORFUL_COLORS);
        LineData data = new LineData(labels, datasetSMSSent);
        datasetSMSSent.setDrawFilled(true);
        datasetSMSSent.setColor(Color.parseColor("#F312DF"));
        datasetSMSSent.setCircleColor(Color.parseColor("#F312DF"));
        // These calls replace the colour pair set just above, so the sent line uses this second
        // value.
        datasetSMSSent.setColor(Color.parseColor("#ffa500"));
        datasetSMSSent.setCircleColor(Color.parseColor("#ffa500"));
        datasetSMSSent.setValueFormatter(new MPChartFormatter());
        lines.add(datasetSMSSent);

        // The received line is labelled with the generic received string, not the SMS-specific one
        // used on the pie.
        LineDataSet dataseSMSReceived = new LineDataSet(incomingSMS, getResources().getString(R.string.received));
        dataseSMSReceived.setColor(Color.parseColor("#F312DF"));
        dataseSMSReceived.setCircleColor(Color.parseColor("#F312DF"));
        dataseSMSReceived.setValueFormatter(new MPChartFormatter());
        lines.add(dataseSMSReceived);

        // Replaces the data left by disableAllButton; the dialog dismissal below has no effect
        // once onPostExecute has cleared it.
        this.lineChart.setData(new LineData(labels, lines));
        this.lineChart.animateY(3000);
        if (this.pDialog != null) {
            this.pDialog.dismiss();
            this.pDialog = null;
        }
    }

    /**
     * Bottom-bar click handler shared by the icon, text and layout of each entry; both targets
     * start in a new task that replaces the current one.
     */
    public void lowerMenuFunction(View view) {
        if ((view.getId() == R.id.callLogButton) || (view.getId() == R.id.calllog_text) || (view.getId() == R.id.calllog_layout)) {
            Intent callLogIntent = new Intent(this, CallLog_GroupByDate.class);
            callLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(callLogIntent);
        }

        if ((view.getId() == R.id.contactsButton) || (view.getId() == R.id.contacts_text) || (view.getId() == R.id.contacts_layout)) {
            Intent contactsIntent = new Intent(this, Contacts_Contacts_Grid.class);
            contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(contactsIntent);
        }

    }

    /**
     * Marks the graph entry as the active one in the bottom bar by giving it the selected icon and
     * highlight colour, and the other two entries the unselected look.
     */
    private void setlowerMenuIcon() {

        this.callLogImageView = (ImageView) findViewById(R.id.callLogButton);
        this.homeButtomImageView = (ImageView) findViewById(R.id.contactsButton);
        this.graphButtonImageView = (ImageView) findViewById(R.id.graphButton);

        this.callLogImageView.setImageResource(R.drawable.calllog_unselected);
        this.homeButtomImageView.setImageResource(R.drawable.contact_unselected);
        this.graphButtonImageView.setImageResource(R.drawable.graph_selected);
        TextView callLogText = (TextView) findViewById(R.id.calllog_text);
        callLogText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lower_menu_textcolor));

        TextView graphText = (TextView) findViewById(R.id.graph_text);
        graphText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_blue));

        TextView contactsText = (TextView) findViewById(R.id.contacts_text);
        contactsText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lower_menu_textcolor));
    }


}
