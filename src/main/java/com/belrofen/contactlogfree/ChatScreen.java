/*
 * Shows the SMS conversation with one phone number as a chat list, lets the user send replies, and
 * adds matching incoming texts while the screen is in front. onCreate reads the number from the
 * "incommingNumber" extra, looks up a contact name and the number's tail, then starts a background
 * loader that collects the matching SMS thread ids and builds listMessages; the adapter is
 * attached only when that loader finishes. Sending goes from the send button through sendSMSCall
 * to appendMessage and sendSMS, which registers one sent-status receiver per message; onStop or
 * the failure dialog unregisters them. A receiver registered in onResume and removed in onPause
 * appends incoming texts whose number tail matches. listMessages is shared by the loader,
 * UI-thread appends and the adapter.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.belrofen.contactlogfree.adapters.ChatScreenAdapter;
import com.belrofen.contactlogfree.globals.GlobalVariables;
import com.belrofen.contactlogfree.pojo.Chatting;
import com.belrofen.contactlogfree.pojo.IncomingUserDetails;
import com.belrofen.contactlogfree.preferences.PreferenceActivity;
import com.belrofen.contactlogfree.speechtotext.SpeechToText;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Activity for one conversation; the number it shows comes from the launching intent's extras, so
 * it must be started with a bundle holding "incommingNumber".
 */
public class ChatScreen  extends AppCompatActivity {
    private Chatting tempMessage;
    private String incomingNumber;
    private String threadID;
    private final static int PERMISSIONS_REQUEST_READ_SMS = 1;
    private final static int PERMISSIONS_REQUEST_SEND_SMS = 2;
    private final static int PERMISSIONS_REQUEST_CALL_PHONE = 4;
    private final static String ACTION = Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
    private SharedPreferences sharedPreference;
    private String senderName;
    /**
     * Set to true when a send is queued and back to false in the sent-status receiver once the
     * radio reports a result for that message.
     */
    private Boolean pending = false;
    private  ChatScreenAdapter adapter;
    /**
     * The contact's number trimmed by trimNumberFucntion with its first three characters dropped;
     * the_receiver compares each incoming sender's tail against this value.
     */
    private  String staticIncomingNumber;
    private EditText inputMsg;
    private String whereCondition;
    private String IncomingNumber_Filter;
    private ActionBar actionBar;
    /**
     * Becomes true after sendSMS registers a sent-status receiver and is cleared in onStop; finish
     * and the failure dialog unregister only while it is true.
     */
    private Boolean registerBroadcast;
    /**
     * True between onResume and onPause or onStop, so an interstitial that finishes loading after
     * the user has left is not shown.
     */
    private boolean isActivityRunning = false;
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Set to true by the sent-status receiver when the radio reports success for a message.
     */
    private Boolean smsSent = false;
    private ProgressDialog pDialog;
    SimpleDateFormat df;

    private GlobalVariables globalVaribaleClass = new GlobalVariables();
    private ImageView btnSend,STText;
    /**
     * Position in listMessages that the newest outgoing message takes; it is passed to sendSMS so
     * it ends up in the sent-status action name.
     */
    private int listIndex;
     Bundle bundleMain;
    private Menu menu;

    private List<Chatting> listMessages;
    private ListView listViewMessages;
    /**
     * Selects the dialog style in viewE2PDFSuggestion: 0 green, 1 red, 2 orange, 3 blue; onCreate
     * sets 3 to match the blue theme.
     */
    int themeType=0;
    private InterstitialAd mInterstitialAd;
    /**
     * Creates a full-screen ad with the unit id from resources, starts loading it, and shows it
     * from the load callback; nothing else shows it.
     */
    private void showFullScreenAdd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.contact_screen_Interstitial));
            /*
             * Load the ad in background and show it as soon as it is loaded
             */
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The ad loads asynchronously, so it is shown from the onAdLoaded callback rather than
        // right after loadAd.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }
    private void showInterstitial() {
        // Show the ad only if it's ready and the screen is in front.
        if (mInterstitialAd.isLoaded() && isActivityRunning) {
            mInterstitialAd.show();
        }
    }
    /**
     * Sets the theme before inflating the layout, chooses between an interstitial and a banner
     * from a stored counter, wires the speech, text and send controls, resolves the contact, and
     * starts the background load of the conversation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView, or the inflated views keep the
        // manifest theme.
        setTheme(R.style.AppBaseThemeBlue);
        themeType=3;
        setContentView(R.layout.chat_mainscreen);
        btnSend = (ImageView) findViewById(R.id.btnSend);
        registerBroadcast = false;
        STText=(ImageView) findViewById(R.id.STText);
        inputMsg = (EditText)findViewById(R.id.inputMsg);
        listViewMessages = (ListView) findViewById(R.id.list_view_messages);
        // The application object is the shared GlobalVariables instance; marking the chat screen
        // active here lets other code see that this screen is open until finish clears the flag.
        globalVaribaleClass = (GlobalVariables) getApplicationContext();
        globalVaribaleClass.setChatScreenActive(true);
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter is stored as a string and counts openings of this screen. It is read before
        // being incremented, so stored values 3, 6, 9 and so on give an interstitial. With a start
        // of "0", that is the fourth, seventh and tenth opening; every other opening loads the
        // banner.
        String adCounter = sharedPreference.getString("showAddViewContact","0");
        int adCounterInt = Integer.parseInt(adCounter);
        SharedPreferences.Editor adPrefsEditor = sharedPreference.edit();
        if(adCounterInt % 3==0 && adCounterInt>2) {
            showFullScreenAdd();
        }else {
            AdView adView = (AdView) findViewById(R.id.adView_chat);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // This is re-parsed from the stored string rather than using adCounterInt, but both
        // hold the same value.
        adPrefsEditor.putString("showAddViewContact",Integer.toString(Integer.parseInt(adCounter)+1)).apply();

        // getting information from calling intent
        bundleMain = getIntent().getExtras();

        actionBar= getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Later contact lookups, SMS queries, the call intent and the send all use this raw string
        // exactly as the caller passed it.
        incomingNumber = bundleMain.getString("incommingNumber");
        STText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent speechToText= new Intent(getApplicationContext(),SpeechToText.class);
                // Request code 1 marks speech-to-text results in onActivityResult; permission
                // results arrive through a separate callback, so sharing the value with
                // PERMISSIONS_REQUEST_READ_SMS causes no clash.
                startActivityForResult(speechToText, 1);
            }
        });
        inputMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before,
                                      int count) {
                // Input that is empty or only whitespace makes the send button unclickable; any
                // other character enables it again.
                if (charSequence.toString().trim().equals("")) {
                    btnSend.setClickable(false);
                } else {
                    btnSend.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Sending SMS to a contact
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    sendSMSCall();
            }
        });

        listMessages = new ArrayList<Chatting>();
        senderName = getContactNameFromNumberTemp(incomingNumber);
        // Computes the number tail once so each incoming broadcast is compared against a fixed
        // value; for example a number that trims to "03001234567" gives "01234567".
        staticIncomingNumber = threeCharacterSubStringFunction(trimNumberFucntion(incomingNumber));
        IncomingNumber_Filter =trimNumberFucntion(incomingNumber);
        setTitle(senderName, incomingNumber);
        // The dialog shows and the background SMS load starts only after senderName and the number
        // fields are set, because getAllMessages reads them.
        makeCallforReadingSMS();

        // Counts openings until the stored value reads 4 (the fifth opening from "0"); then it
        // stores 100 and shows the suggestion dialog once. A stored 100 skips this block for good.
        String alertCounter = sharedPreference.getString("showE2PDFChat","0");
        int alertCounterInt = Integer.parseInt(alertCounter);
        if (alertCounterInt != 100 ) {
            SharedPreferences.Editor prefsEditr = sharedPreference.edit();
            prefsEditr.putString("showE2PDFChat", Integer.toString(Integer.parseInt(alertCounter)+1)).commit();
            if(alertCounterInt==4) {
                prefsEditr.putString("showE2PDFChat", Integer.toString(100)).commit();
                viewE2PDFSuggestion();
            }
        }
    }
    /**
     * Builds the suggestion dialog in the style that matches themeType; the positive button opens
     * Other_Apps and the negative button only closes the dialog.
     */
    public void viewE2PDFSuggestion() {
        AlertDialog.Builder alertDialog=null;
        // themeType values outside 0 to 3 leave the builder null, so the branches must stay in
        // step with the values onCreate assigns.
        if(themeType==0) {
            alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogStyleGreen);
        }
        else if(themeType==1){
            alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogStyleRed);
        }else if(themeType==2){
            alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogStyleOrange);
        }else if(themeType==3){
            alertDialog = new AlertDialog.Builder(this,R.style.AlertDialogStyleBlue);
        }
        alertDialog.setTitle(getResources().getString(R.string.alert_e2PDF));
        alertDialog.setIcon(R.drawable.info);
        alertDialog.setMessage(getResources().getString(R.string.alert_e2PDF_message_chat));
        alertDialog.setPositiveButton(getResources().getString(R.string.show_detail),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent otherApps = new Intent(getApplicationContext(), Other_Apps.class);
                        startActivity(otherApps);
                    }
                });
        alertDialog.setNegativeButton(Html.fromHtml(getResources().getString(R.string.later)),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
    /**
     * On API 23 and later it first requests SEND_SMS if needed, and onRequestPermissionsResult
     * calls this method again once it is granted. Otherwise it builds an outgoing Chatting from
     * the current input, shows it at once, hands the text to sendSMS and clears the box. Both
     * branches run the same send steps.
     */
    private void sendSMSCall(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When the permission is missing nothing is sent yet; the text stays in the box so the
            // retry after the grant sends it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.SEND_SMS },
                        PERMISSIONS_REQUEST_SEND_SMS);
            } else {
                Chatting message = new Chatting();
                message.setFromName(getResources().getString(R.string.me));
                String  messageText = inputMsg.getText().toString();
                // Only the exact empty string is rejected here; whitespace-only input cannot
                // normally reach this point because the text watcher disables the button.
                if(messageText != null && !messageText.equals("")){
                    // A typed backslash followed by n becomes a real line break, so "a\nb" typed
                    // literally goes out as two lines.
                    messageText = messageText.replace("\\n","\n");
                    message.setMessage("<font color='#666666'>"+messageText+"</font>");
                    message.setMessage(messageText);
                    message.setSelf(true);
                    String currentTime= convertMilliSecondsToDate(Long.toString(System.currentTimeMillis()));
                    message.setMessageTime(currentTime);
                    // Read before appendMessage, so it is the index the new message takes; for
                    // example with 5 messages loaded it is 5.
                    listIndex = listMessages.size();
                    appendMessage(message);
                    int listViewPosition= listIndex+1;
                    View listViewMessagesIndex =  listViewMessages.getChildAt( listViewPosition - listViewMessages.getFirstVisiblePosition() );
                    // The raw incomingNumber is the destination, and listIndex makes the
                    // sent-status action unique for this message.
                    sendSMS(getApplicationContext(),incomingNumber,messageText,listIndex);
                    inputMsg.setText("");
                }else{
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // Before API 23 SEND_SMS is granted at install, so the send runs without a runtime
            // check.
            Chatting message = new Chatting();
            message.setFromName(getResources().getString(R.string.me));
            String  messageText = inputMsg.getText().toString();
            if(messageText != null && !messageText.equals("")){
                messageText = messageText.replace("\\n","\n");
                message.setMessage("<font color='#666666'>"+messageText+"</font>");
                message.setMessage(messageText);
                message.setSelf(true);
                String currentTime= convertMilliSecondsToDate(Long.toString(System.currentTimeMillis()));
                message.setMessageTime(currentTime);
                listIndex = listMessages.size();
                appendMessage(message);
                int listViewPosition= listIndex+1;
                View listViewMessagesIndex =  listViewMessages.getChildAt( listViewPosition - listViewMessages.getFirstVisiblePosition());
                sendSMS(getApplicationContext(),incomingNumber,messageText,listIndex);
                inputMsg.setText("");
            }else{
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.enter_message), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Shows a loading dialog and starts the AsyncTask that runs getAllMessages off the UI thread;
     * it is called from onCreate and again after READ_SMS is granted.
     */
    private void makeCallforReadingSMS(){
        try {
            // A failure to show the dialog is swallowed so the load still starts.
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getResources().getString(R.string.loading));
            pDialog.show();
        } catch (Exception e) {

        }
        ListViewMessageLogsLoader
                listViewMessageLogsLoader = new ListViewMessageLogsLoader(
                getApplicationContext());
        listViewMessageLogsLoader.execute();
    }

    /**
     * Strips brackets, the characters - + . ^ : , and all whitespace; for example "+92 (300)
     * 123-4567" becomes "923001234567".
     */
    public String removeAllCharacter(String returnString) {

        returnString = returnString.replaceAll("[\\[\\](){}]", "");
        returnString = returnString.replaceAll("[-+.^:,]", "");
        returnString = returnString.replaceAll("\\s+", "");
        return returnString;
    }
    /**
     * Runs on the loader's background thread. It gathers thread ids from the SMS provider in two
     * queries, by exact address and then by address suffix, into a set so each thread is read
     * once. It then reads every thread in date order and adds inbox and sent rows to listMessages
     * as Chatting items. It finishes by creating the adapter over that list.
     */
    public void getAllMessages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without READ_SMS the permission is requested and no adapter is created, so
            // onPostExecute sets a null adapter until the grant reloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_SMS },
                        PERMISSIONS_REQUEST_READ_SMS);
            } else {
                List<String> conersationID = new ArrayList<String>();
                Set<String> smsID = new HashSet<>();
                // First pass: threads whose address equals the number exactly as passed in.
                String whereCondition = " address=?";
                Cursor cursorSenderName;
                Uri uriSms = Uri.parse("content://sms");
                cursorSenderName = getContentResolver().query(uriSms,
                        new String[]{"thread_id"},
                        whereCondition,
                        new String[]{incomingNumber},
                        null);
                try {
                    // The HashSet keeps thread ids unique, so a thread matched by both queries is
                    // read only once.
                    while (cursorSenderName.moveToNext()) {
                        smsID.add(cursorSenderName.getString(0));
                    }
                } catch (Exception f) {

                } finally {
                    if (cursorSenderName != null && !cursorSenderName.isClosed()) {
                        cursorSenderName.close();
                    }
                    System.out.println(smsID);
                }

                if (conersationID.contains(threadID)) {
                    threadID = null;
                }

                // The suffix query runs whenever the threadID field is null.
                if (threadID == null) {
                    Cursor cursorSenderNameThread;
                    Uri uriSmsThread = Uri.parse("content://sms");
                    // Matches addresses ending in the number's tail, so one stored as
                    // "+923001234567" and another as "03001234567" can both match when the tail is
                    // "01234567".
                    String[] whereConditionValue = new String[]{"%" + threeCharacterSubStringFunction(trimNumberFucntion(incomingNumber))};
                    whereCondition = " address like ?";

                    String pureNumber = removeAllCharacter(incomingNumber);
                    // Four characters or fewer after stripping, such as the short code "1234",
                    // would make the suffix pattern too broad, so an exact match on the stripped
                    // number is used instead.
                    if (pureNumber.length() <= 4) {
                        whereCondition = " address=?";
                        whereConditionValue = new String[]{pureNumber};
                    }
                    cursorSenderNameThread = getContentResolver().query(uriSmsThread,
                            new String[]{"thread_id"},
                            whereCondition,
                            whereConditionValue,
                            null);
                    try {
                        while (cursorSenderNameThread.moveToNext()) {
                            smsID.add(cursorSenderNameThread.getString(0));
                        }
                    } catch (Exception f) {

                    } finally {
                        if (cursorSenderNameThread != null && !cursorSenderNameThread.isClosed()) {
                            cursorSenderNameThread.close();
                        }
                    }
                }

                // Threads come out in set order, which is unordered, while rows inside each thread
                // are sorted by date ascending; listMessages follows that order.
                Iterator iter = smsID.iterator();
                while (iter.hasNext()) {
                    // Thread ids come from the provider itself, so they are appended into the
                    // selection rather than bound as arguments.
                    String showWhereCondition = " thread_id=" + iter.next();
                    Cursor cursors = getContentResolver().query(uriSms,
                            new String[]{"thread_id", "address", "date", "body", "type"},
                            showWhereCondition,
                            null,
                            "date ASC");
                    String tempDate = "";
                    try {
                        while (cursors.moveToNext()) {
                            String name = senderName;
                            String messageTime = cursors.getString(2);

                            // A row whose date string equals the last kept row's date is skipped,
                            // which drops repeated rows stored with the same timestamp in one
                            // thread.
                            if (!tempDate.equalsIgnoreCase(messageTime)) {
                                String type = cursors.getString(4);

                                // Type 1 is an inbox message and 2 a sent one in the SMS provider;
                                // drafts, outbox and failed rows are left out.
                                if (type.equals("2") || type.equals("1")) {
                                    tempDate = messageTime;

                                    String body = cursors.getString(3);
                                    // A literal backslash-n in a stored body is turned into a CR
                                    // LF line break before display.
                                    body = body.replace("\\n", "\r\n");
                                    Boolean self = false;
                                    // Sent rows are marked as self and labelled "Me"; received
                                    // rows keep the contact name resolved in onCreate.
                                    if (type.equals("2")) {
                                        self = true;
                                        name = "Me";
                                    }

                                    String startDate = convertMilliSecondsToDate(messageTime);
                                    Chatting m = new Chatting(name,
                                            body,
                                            self,
                                            startDate);
                                    // Adds directly to the list because the adapter does not exist
                                    // yet; only after this load do new messages go through
                                    // appendMessage and notifyDataSetChanged.
                                    listMessages.add(m);
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e);

                    } finally {
                        if (cursors != null && !cursors.isClosed()) {
                            cursors.close();
                        }
                    }
                }
                // The adapter is only created here. Until the background load finishes, adapter is
                // null, and appendMessage only adds to listMessages, which this adapter shows.
                adapter = new ChatScreenAdapter(this,listMessages,themeType);

            }
        }else {
            // Before API 23 READ_SMS is granted at install, so the same two-query load runs
            // without a runtime check.
            List<String> conersationID = new ArrayList<String>();
            Set<String> smsID = new HashSet<>();
            String whereCondition = " address=?";
            Cursor cursorSenderName;
            Uri uriSms = Uri.parse("content://sms");
            cursorSenderName = getContentResolver().query(uriSms,
                    new String[]{"thread_id"},
                    whereCondition,
                    new String[]{incomingNumber},
                    null);
            try {
                while (cursorSenderName.moveToNext()) {
                    smsID.add(cursorSenderName.getString(0));
                }
            } catch (Exception f) {

            } finally {
                if (cursorSenderName != null && !cursorSenderName.isClosed()) {
                    cursorSenderName.close();
                }
                System.out.println(smsID);
            }

            if (conersationID.contains(threadID)) {
                threadID = null;
            }

            if (threadID == null) {
                Cursor cursorSenderNameThread;
                Uri uriSmsThread = Uri.parse("content://sms");
                String[] whereConditionValue = new String[]{"%" + threeCharacterSubStringFunction(trimNumberFucntion(incomingNumber))};
                whereCondition = " address like ?";

                String pureNumber = removeAllCharacter(incomingNumber);
                if (pureNumber.length() <= 4) {
                    whereCondition = " address=?";
                    whereConditionValue = new String[]{pureNumber};
                }
                cursorSenderNameThread = getContentResolver().query(uriSmsThread,
                        new String[]{"thread_id"},
                        whereCondition,
                        whereConditionValue,
                        null);
                try {
                    while (cursorSenderNameThread.moveToNext()) {
                        smsID.add(cursorSenderNameThread.getString(0));
                    }
                } catch (Exception f) {

                } finally {
                    if (cursorSenderNameThread != null && !cursorSenderNameThread.isClosed()) {
                        cursorSenderNameThread.close();
                    }
                }
            }

            Iterator iter = smsID.iterator();
            while (iter.hasNext()) {
                String showWhereCondition = " thread_id=" + iter.next();
                Cursor cursors = getContentResolver().query(uriSms,
                        new String[]{"thread_id", "address", "date", "body", "type"},
                        showWhereCondition,
                        null,
                        "date ASC");
                String tempDate = "";
                try {
                    while (cursors.moveToNext()) {
                        String name = senderName;
                        String messageTime = cursors.getString(2);

                        if (!tempDate.equalsIgnoreCase(messageTime)) {
                            String type = cursors.getString(4);

                            if (type.equals("2") || type.equals("1")) {
                                tempDate = messageTime;

                                String body = cursors.getString(3);
                                body = body.replace("\\n", "\r\n");
                                Boolean self = false;
                                if (type.equals("2")) {
                                    self = true;
                                    name = "Me";
                                }

                                String startDate = convertMilliSecondsToDate(messageTime);
                                Chatting m = new Chatting(name,
                                        body,
                                        self,
                                        startDate);
                                listMessages.add(m);
                            }
                        }
                    }
                } catch (Exception e) {
                    System.out.println(e);

                } finally {
                    if (cursors != null && !cursors.isClosed()) {
                        cursors.close();
                    }
                }
            }
            // Created on the background thread but only attached to the ListView in onPostExecute
            // on the UI thread.
            adapter = new ChatScreenAdapter(this,listMessages,themeType);

        }
    }
    /**
     * This parses with "PK" as the default region, so numbers without a leading "+" are read as
     * Pakistani. It returns the national format with brackets, punctuation and whitespace removed, as
     * ViewContact does, so that "(202) 555-0102" gives "2025550102". If parsing
     * fails, it returns the input with only its whitespace removed.
     */
    public String trimNumberFucntion(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String returnString = number;
        try {
            Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(returnString, "PK");
            returnString = phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            returnString = returnString.replaceAll("[\\[\\](){}]", "").replaceAll("[-+.^:,]", "");
            returnString = returnString.replaceAll("\\s+", "");
        }catch(NumberParseException np){
            returnString = number.replaceAll("\\s+", "");
        }
        return returnString;
    }
    /**
     * Parses with "PK" as the default region and reports whether the result has a possible length
     * for its region; unparseable input gives false.
     */
    public Boolean isValidNumberFucntion(String number) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Boolean isPossible;
            try {
                Phonenumber.PhoneNumber parsedNumber = phoneUtil.parse(number, "PK");
                isPossible = phoneUtil.isPossibleNumber(parsedNumber);
            } catch (NumberParseException np) {
                isPossible = false;
            }
        return isPossible;
    }

    /**
     * Formats an epoch-millisecond string as "dd MMM yyyy HH:mm" in the device's locale and time
     * zone; for example "0" in a UTC zone gives "01 Jan 1970 00:00". A non-numeric string throws
     * NumberFormatException from parseLong.
     */
    public String convertMilliSecondsToDate(String milliSeconds){
        df = new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(milliSeconds));
        return  df.format(cal.getTime());
    }

    /**
     * Continues whichever action asked for a permission: a READ_SMS grant restarts the load and a
     * SEND_SMS grant retries the send with the text still in the box. A denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults){
        if (requestCode == PERMISSIONS_REQUEST_READ_SMS){
            // grantResults can be empty if the request is cancelled, which counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                makeCallforReadingSMS();
            } else{
                Toast.makeText(this,getResources().getString(R.string.permission_generic),Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == PERMISSIONS_REQUEST_SEND_SMS){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                sendSMSCall();
            } else{
                Toast.makeText(this,getResources().getString(R.string.permission_sendSMS),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks the number up through PhoneLookup and returns the first match's display name, or the
     * number itself when nothing matches. It returns null only when the provider gives no cursor.
     */
    public  String getContactNameFromNumberTemp(String localNumber) {
        String contactName = null;
        String image_uri;
        Bitmap bitmap = null;

        ContentResolver cr = getApplicationContext().getContentResolver();
        String[] projection = new String[] {
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.PHOTO_URI
        };
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(localNumber));
        // CONTENT_FILTER_URI matches numbers loosely, so differently formatted forms of the same
        // number find the same contact.
        Cursor cursor = cr.query(uri, projection, null, null, null);

        if (cursor != null) {
            List<String> contactIdName = new ArrayList<String>();
            // Only the first matching row is used; the parameter is reused to hold the display
            // name so the fallback needs no extra branch.
            if (cursor.moveToFirst()) {
                localNumber = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactIdName.add(cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID)));
                image_uri = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI));
                if (image_uri != null) {
                    try {
                        bitmap = MediaStore.Images.Media
                                .getBitmap(getContentResolver(), Uri.parse(image_uri));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Falls back to the number itself when no contact matches
            contactName = localNumber;
        }
        return contactName;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    // View the Message logs in form of a listView.
    private class ListViewMessageLogsLoader extends
            AsyncTask<Void, Void, Void> {
        String threadID;
        private Context mContext;
        public ListViewMessageLogsLoader(Context context) {
            mContext = context;
        }
        /**
         * Runs getAllMessages, then dismisses and clears the loading dialog so a later reload
         * creates a new one.
         */
        @Override
        protected Void doInBackground(Void... params) {
            getAllMessages();
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... progress) {
            super.onProgressUpdate(progress);
        }
        /**
         * Runs on the UI thread after the load and attaches whatever adapter getAllMessages
         * created; from then on appendMessage refreshes the list.
         */
        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            listViewMessages.setAdapter(adapter);
        }
    }
    /**
     * Posts the add to the UI thread so the list and the adapter change on the thread that draws
     * them. Called from the UI thread, runOnUiThread runs at once, which keeps listIndex in
     * sendSMSCall accurate.
     */
    private synchronized void appendMessage(final Chatting m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds to the same list object the adapter wraps, so notifyDataSetChanged then
                // shows the new row.
                listMessages.add(m);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void showToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Plays the device's default notification sound; any failure is printed and otherwise ignored.
     */
    public void playBeep() {

        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Turns each byte into two uppercase hex digits, high nibble first; for example {0x0F, (byte)
     * 0xA0} gives "0FA0", and an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for ( int j = 0; j < bytes.length; j++ ) {
            // Masking with 0xFF makes negative bytes count as 0 to 255, so (byte) 0xA0 becomes 160
            // rather than -96.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /** Called When Menu Button is Pressed on the main Screen **/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept in a field as well as inflated.
        getMenuInflater().inflate(R.menu.chatscreen_menu, menu);
        this.menu = menu;
        return true;
    }
    /**
     * Dialog offering the paid app; "yes" opens its store listing through the market scheme and
     * falls back to the web listing when no app handles that scheme.
     */
    public void showAlert(){

        android.app.AlertDialog.Builder trialPeriodAlert = new android.app.AlertDialog.Builder(
                this);

        trialPeriodAlert.setTitle(getResources().getString(R.string.try_premium));
        trialPeriodAlert.setMessage(getResources().getString(R.string.try_premium_message));

        trialPeriodAlert.setPositiveButton(
                Html.fromHtml("<font color='#E43F3F'><b>"+getResources().getString(R.string.yes)+"<b> </font>"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // ActivityNotFoundException means no installed app handles market URIs, so
                        // the https-style web URL is tried instead.
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.belrofen.contactlog")));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.belrofen.contactlog")));
                        }
                    }
                });

        trialPeriodAlert.setNeutralButton(Html.fromHtml("<font color='#000000'><b>"+getResources().getString(R.string.no)+"<b> </font>"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertDialog = trialPeriodAlert.create();

        alertDialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up navigation goes to ViewContact with the contact id and the raw number, passing on
            // the "type" extra when the caller supplied one, and then finishes this screen.
            case android.R.id.home:
                String phoneID = getContactID(getApplicationContext(),incomingNumber);
                Intent intentTemp = new Intent(getApplicationContext(), ViewContact.class);
                Bundle bundle = new Bundle();
                bundle.putString("contactPhoneID",phoneID);
                bundle.putString("incommingNumber", incomingNumber);
                if(bundleMain.getString("type")!=null) {
                    bundle.putString("type", bundleMain.getString("type"));
                }
                intentTemp.putExtras(bundle); // put your bundle in your intent
                startActivity(intentTemp);
                finish();
                return true;
            case R.id.viewContact_preferences:
                Intent intentPref = new Intent(getApplicationContext(), PreferenceActivity.class);
                startActivity(intentPref);
                return true;
            // Shares a fixed text with the app's store link through the system chooser.
            case R.id.share_preferences:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.belrofen.contactlogfree";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ContactLog (Call and SMS Log)");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
                return true;
            case R.id.removeAdds:
                showAlert();
                return true;
            case R.id.chatScree_makeCall:
                // Calling is gated on CALL_PHONE. If it is missing, the item returns false
                // after requesting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE},
                            PERMISSIONS_REQUEST_CALL_PHONE);
                    return false;
                }else{
                    // ACTION_CALL dials at once without showing the dialer, which is why it needs
                    // the CALL_PHONE grant checked above.
                    String uri = "tel:" + incomingNumber ;
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(uri));
                    startActivity(intent);
                    return true;
                }
            case R.id.printPDF:
                // Opens another app's store listing, with the same fallback from the market scheme
                // to the web URL.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.plus.contact.pdf.smsbackuppro")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.plus.contact.pdf.smsbackuppro")));
                }
                return true;
            case R.id.signature:
                // Without a saved signature the user is asked for one. Otherwise every existing
                // copy of it is removed and it is appended on a new line; for example "Hi" with
                // signature "Bob" becomes "Hi\nBob".
                String tempMessageBody = inputMsg.getText().toString();
                sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
                String signature = sharedPreference.getString("signature",null);
                if(signature == null) {
                    AddSignature();
                }else{
                    tempMessageBody = tempMessageBody.replace(signature,"");
                    tempMessageBody = tempMessageBody + "\n" + signature;
                    inputMsg.setText(tempMessageBody);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Back behaves like Up: it opens ViewContact for this number and finishes, but does not pass
     * on the "type" extra.
     */
    @Override
    public void onBackPressed(){
        String phoneID = getContactID(getApplicationContext(),incomingNumber);
        Intent intentTemp = new Intent(getApplicationContext(), ViewContact.class);
        Bundle bundle = new Bundle();
        bundle.putString("contactPhoneID",phoneID);
        bundle.putString("incommingNumber", incomingNumber);
        intentTemp.putExtras(bundle); // put your bundle in your intent
        startActivity(intentTemp);
        finish();
    }
    // View the contact ID in phone database based on user's given phone number.
    public static String getContactID(Context context, String phoneNumber) {
        String contactId = null;

        // Finds contact lists based on user's given phone number.
        ContentResolver cr = context.getContentResolver();
        // Looks the number up through PhoneLookup and returns the first match's contact _ID, or
        // null when there is no match or no cursor.
        Uri uri = Uri
                .withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber));
        String[] projection = new String[] { ContactsContract.PhoneLookup._ID };
        Cursor cursor = cr.query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return contactId;
    }

    /**
     * Prompts for a signature in a dialog that cannot be dismissed by touching outside it. Save
     * stores a non-blank value under "signature" and appends it to the message box; a blank value
     * reopens the prompt.
     */
    public void AddSignature() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.signaturebox_alertbox, null);
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.enter_signature));
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.SignatureUserInput);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                String signatureValue = userInput.getText().toString();
                                // Blank input leads to the else branch and reopens this dialog, so
                                // the user can only leave by entering text or pressing cancel.
                                if (signatureValue.trim() != null && !signatureValue.trim().equals("")) {
                                    sharedPreference.edit().putString("signature", signatureValue).commit();
                                    String tempMessageBody = inputMsg.getText().toString();
                                    tempMessageBody = tempMessageBody + "\n" + signatureValue;
                                    inputMsg.setText(tempMessageBody);
                                }else {
                                    AddSignature();
                                }
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Lets a caller holding a reference to this screen add a message; the context argument is not
     * used.
     */
    public void UpdateChatList(Context context, Chatting message) {
        appendMessage(message);
    }

    /**
     * Marks the screen as in front, registers the incoming-SMS receiver, and sets the chat-screen
     * flag on the shared application object again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isActivityRunning = true;
        try {
            // This registers on every resume, and onPause unregisters it; a failure here is
            // ignored. It does not set registerBroadcast.
            registerReceiver(the_receiver, filter);
        }catch (Exception dw){
            // Do Nothing...
        }
        globalVaribaleClass.setChatScreenActive(true);
    }
    /**
     * Unregisters the_receiver only while registerBroadcast is true, then clears the chat-screen
     * flag before the activity closes.
     */
    @Override
    public void finish(){
        if(registerBroadcast) {
            unregisterReceiver(the_receiver);
        }
        globalVaribaleClass.setChatScreenActive(false);
        super.finish();

    }
    /**
     * Appends the recognised text from SpeechToText to whatever is already typed, with no
     * separator added; results with other codes, a non-OK result or no "SSText" extra leave the
     * box unchanged.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                if(data.hasExtra("SSText")) {
                    String tempFullMessage = inputMsg.getText().toString() + data.getStringExtra("SSText");
                    inputMsg.setText(tempFullMessage);
                }
            }
        }
    }
    /**
     * Filter for the system SMS_RECEIVED broadcast, used when onResume registers the_receiver.
     */
    private IntentFilter filter = new IntentFilter(ACTION);
    /**
     * Runs SMSReceiver's own handling first, then turns the broadcast into sender details and
     * appends the message only when the sender's tail equals staticIncomingNumber.
     */
    private BroadcastReceiver the_receiver = new SMSReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            IncomingUserDetails tempIncomingDetails = getFullMessageDetail(intent);
            // Both sides are reduced the same way, trimNumberFucntion then dropping three
            // characters, so "+923001234567" and "03001234567" can both reduce to the tail
            // "01234567" and compare equal.
            String tempstaticIncomingNumber = threeCharacterSubStringFunction(trimNumberFucntion(tempIncomingDetails.getSenderNumber()));
            if(tempstaticIncomingNumber.equals(staticIncomingNumber)){
                Chatting temp = new Chatting();
                temp.setFromName(senderName);
                temp.setMessage(tempIncomingDetails.getMessageBody());
                temp.setSelf(false);
                String messageTime = convertMilliSecondsToDate(tempIncomingDetails.getTime());
                temp.setMessageTime(messageTime);
                appendMessage(temp);
            }
        }
    };

    /**
     * Queues the SMS through SmsManager and registers a one-off receiver for the radio's sent
     * result. The message was already shown by the caller; success sets smsSent, listed failures
     * show sendingFailedAlert, and every result clears pending. The returned value is whatever
     * smsSent holds when the send is queued.
     */
    public synchronized Boolean sendSMS(Context context, String phoneNumber, String messageBody, int messageIndex){
        smsSent=false;
        pending = true;
        tempMessage = new Chatting();
        tempMessage.setFromName(getResources().getString(R.string.me));
        tempMessage.setMessage(messageBody);
        tempMessage.setSelf(true);
        // The action string joins the list index, body and number with a fixed separator, so each
        // message gets its own action and its own receiver does not react to another message's
        // result.
        String SENT = messageIndex + "$*9~4" + messageBody+"$*9~4"+phoneNumber;
        // Request code 0 with flags 0 is enough to tell the PendingIntents apart because their
        // actions differ.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
        mSentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                // Result codes other than OK and the four listed errors fall through without an
                // alert; pending is still cleared below.
                switch (getResultCode())
                {
                    case Activity.RESULT_OK:
                        smsSent=true;
                        break;
                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                        sendingFailedAlert();
                        break;
                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                        sendingFailedAlert();
                        break;
                    case SmsManager.RESULT_ERROR_NULL_PDU:
                        sendingFailedAlert();
                        break;
                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                        sendingFailedAlert();
                        break;
                }
                // Cleared for every result, including failures, and cleared once for each reported
                // part of a multipart message.
                pending = false;
            }
        };
        // This replaces the mSentReceiver field with a new receiver each time. Each one is also
        // kept in sentReceivers, which onStop unregisters; the failure dialog unregisters the one
        // the field holds at that moment.
        registerReceiver(mSentReceiver, new IntentFilter(SENT));
        sentReceivers.add(mSentReceiver);
        registerBroadcast=true;
        // Uses the default subscription's SmsManager.
        SmsManager sms = SmsManager.getDefault();
        // A message longer than one SMS goes out in parts, each reporting to the same receiver.
        ArrayList<String> parts = sms.divideMessage(messageBody);
        // divideMessage returns one part for a message that fits in a single SMS; longer text is
        // sent as a multipart message with the same sent intent for every part.
        if (parts.size() > 1) {
            sms.sendMultipartTextMessage(phoneNumber, null, parts,
                    new ArrayList<PendingIntent>(Collections.nCopies(parts.size(), sentPI)), null);
        } else {
            sms.sendTextMessage(phoneNumber, null, messageBody, sentPI, null);
        }

        return smsSent;
    }

    /**
     * Marks the screen as not in front and unregisters the incoming-SMS receiver; the exception
     * thrown when it was never registered is swallowed.
     */
    @Override
    public void onPause(){
        super.onPause();
        isActivityRunning = false;
        try {
            unregisterReceiver(the_receiver);
        }catch (Exception e){
            // Do Nothing...
        }
    }
    /**
     * Unregisters every sent-status receiver still held and clears the list and the flag; an
     * exception from any unregister skips the rest of the block.
     */
    @Override
    public void onStop(){
        super.onStop();
        isActivityRunning = false;
        try {
            // Every sent receiver still registered is unregistered here. Clearing the flag means
            // finish will not also unregister the_receiver afterwards.
            if(registerBroadcast){
                for (BroadcastReceiver sentReceiver : sentReceivers) {
                    unregisterReceiver(sentReceiver);
                }
                sentReceivers.clear();
            }
            registerBroadcast=false;
        }catch (Exception e){
            // Do Nothing...
        }
    }
    /**
     * Holds the sent-status receiver from the latest sendSMS call; sendingFailedAlert unregisters
     * this one.
     */
    BroadcastReceiver mSentReceiver;
    /**
     * Every sent-status receiver registered by sendSMS until it is removed by onStop or by the
     * failure dialog.
     */
    private List<BroadcastReceiver> sentReceivers = new ArrayList<BroadcastReceiver>();
    /**
     * Tells the user a send failed; pressing OK unregisters the latest sent-status receiver and
     * closes the chat screen.
     */
    public void sendingFailedAlert(){
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.message_sending_failed_alert));
        alertDialog.setMessage(getResources().getString(R.string.message_sending_failed_message));
        alertDialog.setIcon(android.R.drawable.stat_notify_error);
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                try {
                    if(registerBroadcast){
                        // The receiver is also removed from sentReceivers so onStop does not try
                        // to unregister it a second time.
                        unregisterReceiver(mSentReceiver);
                        sentReceivers.remove(mSentReceiver);
                    }
                    // finish runs inside the same try, so if unregistering throws, the screen
                    // stays open.
                    finish();
                } catch (Exception e) {
                    // Do Nothing...
                }
            }
        });
        alertDialog.show();
    }
    /**
     * Sets the action bar title to the given name. The subtitle is set only for a non-empty name
     * and always shows the incomingNumber field, not the second parameter.
     */
    public void setTitle(String title, String tempincomingNumber){
        if(title.equals("")){
            actionBar.setTitle(title);
        }else {
            actionBar.setTitle(title);
            actionBar.setSubtitle(incomingNumber);
        }

    }
    /**
     * This drops the first three characters, for example "03001234567" becomes "01234567". A
     * string shorter than three characters throws in substring and is returned as it is.
     */
    public String threeCharacterSubStringFunction(String number){
        try{
            number=number.substring(3);
        }catch(Exception s){
            // do nothing...
        }
        return number;
    }
}
