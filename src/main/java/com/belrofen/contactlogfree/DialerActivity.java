/*
 * Runs a phone dialer screen: a three-column keypad builds a number in a text field, the device's
 * contacts are listed below it and filtered as digits are typed, and two floating buttons place a
 * call or open an SMS composer for that number. Keypad presses, contact taps and the delete key
 * each edit the field and then call customEditTextListner, which passes the text to the inner
 * adapter's filter. The filter's publishResults rebuilds the shared contactDetail_List, so list
 * positions stay aligned with clicks. Scrolling down the contact list hides the keypad behind a
 * drag handle, and most actions bring it back. Contacts, call-log and call permissions are checked
 * before each use, and an interstitial ad is loaded on every third visit starting with the fourth.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belrofen.contactlogfree.adapters.DialerAdapter;
import com.belrofen.contactlogfree.pojo.ContactDetail_DashBoard;
import com.belrofen.contactlogfree.pojo.DialerPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements DialerAdapter.OnClickListener so the keypad adapter, built with this activity in
 * onCreate, reports each key press to onListItemClick.
 */
public class DialerActivity extends AppCompatActivity implements DialerAdapter.OnClickListener {


    private List<DialerPojo> dialerList;
    private DialerAdapter adapter;
    private FloatingActionButton call, SMS;
    private RecyclerView recyclerView;
    private GridLayoutManager lLayout;
    private AppCompatEditText editTextNumber;
    private Animation shake;
    private ImageView removeNumber, drag_layout;
    private RelativeLayout buttonslayout;
    private Context context;
    private ListView listView;

    private ContactsDashboardAdapterLocal contactsDashboardAdapter;

    /**
     * Holds the phone rows shown in the contact list. The adapter is built on this same list, so
     * filtering rewrites it and onItemClick indexes the rows currently visible.
     */
    private ArrayList<ContactDetail_DashBoard> contactDetail_List = new ArrayList();

    /**
     * Color strings from R.array.colorRangeArray, handed out to contacts in turn by
     * fetchAllContacts.
     */
    private String[] colorArray;
    /**
     * Request codes passed to requestPermissions for the runtime permissions this screen asks for.
     */
    private static final int PERMISSIONS_REQUEST_READ_CALL_LOG = 1;
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    private static final int PERMISSIONS_REQUEST_CALL_PHONE = 2;
    /**
     * Default preferences, holding the "showInterstitial" launch counter.
     */
    SharedPreferences sharedPreference;
    InterstitialAd mInterstitialAd;


    /**
     * Tints both action buttons orange, the state used while the field holds a number. Any
     * exception while tinting is ignored.
     */
    private void setFloatingButoonOrangeColor() {
        try {
            call.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.actionbarBackground_orange));
            SMS.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.actionbarBackground_orange));
        } catch (Exception e) {
        }
    }

    /**
     * Tints both action buttons cyan, the state used when the field is empty or has just been
     * cleared.
     */
    private void setFloatingButoonBlueColor() {
        try {
            call.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.cyan));
            SMS.setBackgroundTintList(ContextCompat.getColorStateList(context, R.color.cyan));
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialer);
        findViewById(R.id.dialerAttendance);
        buttonslayout = (RelativeLayout) findViewById(R.id.buttonslayout);
        context = getApplicationContext();

        // Loaded before fetchAllContacts runs further down, which indexes into it for each
        // contact.
        colorArray = getResources().getStringArray(R.array.colorRangeArray);
        /*------------------------Contact List------------------------*/
        listView = (ListView) findViewById(R.id.list_contact_dialer);
        /*------------------------Contact List------------------------*/

        recyclerView = (RecyclerView) findViewById(R.id.dialerAttendance);
        // Played on the field when its first digit appears, or when delete is pressed on an empty
        // field.
        shake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        editTextNumber = (AppCompatEditText) findViewById(R.id.dialerText);
        call = (FloatingActionButton) findViewById(R.id.call);
        SMS = (FloatingActionButton) findViewById(R.id.sms);
        removeNumber = (ImageView) findViewById(R.id.removeNumber);
        drag_layout = (ImageView) findViewById(R.id.drag_layout);

        sharedPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // Launch counter, 0 on first run. The values read run 0, 1, 2, 3 and so on, and an ad is
        // requested when the value is a multiple of 3 above 2: 3, 6, 9, which are the fourth,
        // seventh and tenth visits.
        Integer alertCounterInt = sharedPreference.getInt("showInterstitial",0);
        SharedPreferences.Editor prefsEditr = sharedPreference.edit();

        if (alertCounterInt%3==0){
            if (alertCounterInt>2){
                showFullScreenAdd();
            }
        }

        // commit() writes synchronously, so the increment is stored before the rest of onCreate
        // runs. It happens whether or not an ad was requested.
        prefsEditr.putInt("showInterstitial", alertCounterInt + 1).commit();



        // A long press clears the whole number, resets the delete icon and button tint, and
        // re-runs the filter with an empty string to show every contact. It also brings the keypad
        // back.
        removeNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                editTextNumber.setText("");
                removeNumber.setImageResource(R.drawable.cancel_digit_blank);
                customEditTextListner();
                setFloatingButoonBlueColor();
                recyclerView.setVisibility(View.VISIBLE);
                drag_layout.setVisibility(View.GONE);
                // Returning false leaves the press unconsumed, so releasing it can also fire the
                // click listener below, which then sees an empty field.
                return false;
            }
        });

        // A tap removes the last character, so "1234" becomes "123". When that empties the field,
        // the icon and tint return to the empty state. A field that was already empty shakes
        // instead.
        removeNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String string = editTextNumber.getText().toString();
                if (string != null && string.length() > 0) {
                    string = string.substring(0, string.length() - 1);
                    editTextNumber.setText(string);
                    customEditTextListner();
                    if (string.length() <= 0) {
                        setFloatingButoonBlueColor();
                        removeNumber.setImageResource(R.drawable.cancel_digit_blank);
                    }
                } else {
                    removeNumber.setImageResource(R.drawable.cancel_digit_blank);
                    editTextNumber.startAnimation(shake);
                }
                recyclerView.setVisibility(View.VISIBLE);
                drag_layout.setVisibility(View.GONE);
            }
        });

        // The drag handle only appears while the keypad is hidden, and tapping it swaps the two
        // back.
        drag_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    drag_layout.setVisibility(View.GONE);
                }
            }
        });


        // A caller may pass a "number" extra to open the dialer prefilled. The delete icon is then
        // shown filled and the buttons orange.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String getContactNumber = extras.getString("number");
            removeNumber.setImageResource(R.drawable.cancel_digit_fill);
            editTextNumber.setText(getContactNumber);
            setFloatingButoonOrangeColor();

        } else {
            setFloatingButoonBlueColor();
        }
        // Three columns lay the 12 keys from prepareDialerPad out as 1-2-3 / 4-5-6 / 7-8-9 /
        // *-0-#.
        lLayout = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(lLayout);

        List<DialerPojo> data = prepareDialerPad();

        recyclerView.setAdapter(new DialerAdapter(data, this));

        // Without READ_CONTACTS, the permission is requested and the contact list, its adapter and
        // both listeners stay unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            // The null argument asks fetchAllContacts for all contacts rather than only starred
            // ones.
            contactDetail_List = fetchAllContacts(getApplicationContext(), null);

            // The empty search string means no digits are highlighted until the first filter run.
            contactsDashboardAdapter=new ContactsDashboardAdapterLocal(getApplicationContext(), R.layout.contact_list_dialer, contactDetail_List, "");
            listView.setAdapter(contactsDashboardAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    removeNumber.setImageResource(R.drawable.cancel_digit_fill);

                    // contactDetail_List is rebuilt by the filter's publishResults, so position i
                    // here refers to the row as currently filtered.
                    ContactDetail_DashBoard contactDetail_dashBoard_temp = contactDetail_List.get(i);
                    String number = contactDetail_dashBoard_temp.getPhoneNumber();
                    // Brackets, separators and spaces are stripped before the number goes into the
                    // field, so "(12) 345-678" becomes "12345678".
                    number=trimNumberFucntion(number);
                    editTextNumber.setText(number);
                    // Re-filters on the chosen number, narrowing the list to the rows that match
                    // it.
                    customEditTextListner();
                    setFloatingButoonOrangeColor();
                    if (recyclerView.getVisibility() == View.GONE) {
                        recyclerView.setVisibility(View.VISIBLE);
                        drag_layout.setVisibility(View.GONE);
                    }
                }
            });
            // Hides the keypad while the user scrolls down through contacts, and restores it when
            // the list is back near its top.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // mLastFirstVisibleItem starts at 0 and tracks the previous first visible index.
                // mFirstVisibleItem stays 1 and marks the position treated as the top.
                private int mLastFirstVisibleItem;
                private int mFirstVisibleItem = 1;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The first visible index grew since the last callback, for example from 0 to
                    // 2, so the list moved down. The keypad is hidden and the drag handle is
                    // raised above the list.
                    if (mLastFirstVisibleItem < firstVisibleItem) {
                        Toast.makeText(getApplicationContext(), "DOwn", Toast.LENGTH_LONG);

                        if (recyclerView.getVisibility() == View.VISIBLE) {
                            recyclerView.setVisibility(View.GONE);

                        }

                        drag_layout.setVisibility(View.VISIBLE);
                        drag_layout.bringToFront();
                        Log.i("SCROLLING DOWN", "TRUE");
                    } else if (mFirstVisibleItem == firstVisibleItem) {
                        Toast.makeText(getApplicationContext(), "Up", Toast.LENGTH_LONG);

                        if (recyclerView.getVisibility() == View.GONE) {
                            recyclerView.setVisibility(View.VISIBLE);
                            drag_layout.setVisibility(View.GONE);
                        }

                        Log.i("SCROLLING UP", "TRUE");
                    }
                    // Stored after each callback so the next one compares against this position.
                    mLastFirstVisibleItem = firstVisibleItem;
                }
            });


        }
    }
    /**
     * Removes brackets of every kind, the characters - . ^ : , and all whitespace, so "(12)
     * 345-678" gives "12345678". The characters +, * and # are kept.
     */
    public String trimNumberFucntion(String number){

        return number.replaceAll("[\\[\\](){}]","").replaceAll("[-.^:,]","").replaceAll("\\s+","");
    }

    /**
     * Called by each handler that edits the field, after the edit, to keep the list filter in step
     * with the text.
     */
    private void customEditTextListner() {
        String string = editTextNumber.getText().toString();

        // A single character means the first key of a new number, which shakes the field.
        if (string.length() == 1) {
            editTextNumber.startAnimation(shake);
        }
        // The contact adapter is created in onCreate only when READ_CONTACTS is already held.
        // Without it, as after a grant given in this visit, filtering is skipped.
        if (contactsDashboardAdapter != null) {
            if (TextUtils.isEmpty(string)) {
                // An empty query makes the filter return the full original list.
                contactsDashboardAdapter.getFilter().filter("");

            } else {
                // \W drops every non-word character, so "12#3*" filters on "123".
                // ContactFilterLocal then matches by substring of the name or of the trimmed
                // number.
                contactsDashboardAdapter.getFilter().filter(string.replaceAll("\\W", ""));
                listView.setAdapter(contactsDashboardAdapter);

            }
        }
    }

    /**
     * Fades the field's background from dark red to white over 250 ms, passing each interpolated
     * ARGB value to setBackgroundColor.
     */
    private void animateEditText() {

        int colorFrom = getResources().getColor(R.color.bpDarker_red);
        int colorTo = getResources().getColor(R.color.white);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                editTextNumber.setBackgroundColor((int) animator.getAnimatedValue());

            }

        });
        colorAnimation.start();
    }

    /**
     * Receives keypad presses from DialerAdapter. It reads the key's digit from the R.id.number
     * view in the pressed cell and appends it to the trimmed current text, so " 12" plus "3" gives
     * "123".
     */
    @Override
    public void onListItemClick(View v) {
        TextView dialerNumber = (TextView) v.findViewById(R.id.number);
        String oldNumber = editTextNumber.getText().toString().trim();
        editTextNumber.setText(oldNumber.concat(dialerNumber.getText().toString()));
        customEditTextListner();
        removeNumber.setImageResource(R.drawable.cancel_digit_fill);
        setFloatingButoonOrangeColor();
    }

    /**
     * Builds the 12 keypad entries in grid order. The alphabetic field carries each key's phone
     * letters, and "+" under 0.
     */
    List<DialerPojo> prepareDialerPad() {
        List<DialerPojo> temp = new ArrayList<>();

        DialerPojo dialerPojo2 = new DialerPojo();
        dialerPojo2.setNumber("1");
        dialerPojo2.setAlphabetic("");
        temp.add(dialerPojo2);

        DialerPojo dialerPojo3 = new DialerPojo();
        dialerPojo3.setNumber("2");
        dialerPojo3.setAlphabetic("abc");
        temp.add(dialerPojo3);

        DialerPojo dialerPojo4 = new DialerPojo();
        dialerPojo4.setNumber("3");
        dialerPojo4.setAlphabetic("def");
        temp.add(dialerPojo4);

        DialerPojo dialerPojo5 = new DialerPojo();
        dialerPojo5.setNumber("4");
        dialerPojo5.setAlphabetic("ghi");
        temp.add(dialerPojo5);

        DialerPojo dialerPojo6 = new DialerPojo();
        dialerPojo6.setNumber("5");
        dialerPojo6.setAlphabetic("jkl");
        temp.add(dialerPojo6);

        DialerPojo dialerPojo7 = new DialerPojo();
        dialerPojo7.setNumber("6");
        dialerPojo7.setAlphabetic("mno");
        temp.add(dialerPojo7);

        DialerPojo dialerPojo8 = new DialerPojo();
        dialerPojo8.setNumber("7");
        dialerPojo8.setAlphabetic("pqrs");
        temp.add(dialerPojo8);

        DialerPojo dialerPojo9 = new DialerPojo();
        dialerPojo9.setNumber("8");
        dialerPojo9.setAlphabetic("tuv");
        temp.add(dialerPojo9);

        DialerPojo dialerPojo10 = new DialerPojo();
        dialerPojo10.setNumber("9");
        dialerPojo10.setAlphabetic("wxyz");
        temp.add(dialerPojo10);

        DialerPojo dialerPojo11 = new DialerPojo();
        dialerPojo11.setNumber("*");
        dialerPojo11.setAlphabetic("");
        temp.add(dialerPojo11);

        DialerPojo dialerPojo12 = new DialerPojo();
        dialerPojo12.setNumber("0");
        dialerPojo12.setAlphabetic("+");
        temp.add(dialerPojo12);

        DialerPojo dialerPojo13 = new DialerPojo();
        dialerPojo13.setNumber("#");
        dialerPojo13.setAlphabetic("");
        temp.add(dialerPojo13);

        return temp;
    }

    /**
     * Returns one entry per distinct phone number, sorted by upper-cased display name and then by
     * contact id. On Android 6 and later, when READ_CONTACTS is missing, it requests it and
     * returns an empty list.
     */
    public ArrayList<ContactDetail_DashBoard> fetchAllContacts(Context args_context, String favouriteCheckParameter) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
            return new ArrayList<>();
        } else {
            ArrayList<ContactDetail_DashBoard> contactDetail_ListTemp = new ArrayList<>();


            String name = null, contact_id, favourite, favouriteCheck = null;
            String contactType;

            List<String> hashList = new ArrayList<String>();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            } else {
                name = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            }

            // Any non-null argument restricts the query to starred contacts.
            if (favouriteCheckParameter != null) {
                favouriteCheck = "starred= 1";
            }

            // A null projection fetches every column of each phone row, and the columns are looked
            // up by name below.
            Cursor phones = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, favouriteCheck, null, "UPPER(display_name) ASC,contact_id ASC");

            ContactDetail_DashBoard contactDetail;
            int temp = 0;
            // Cycles through color indices 0 to 34, wrapping at 35, so the 36th kept contact gets
            // the same color as the first.
            int colorIterator = 0;
            while (phones.moveToNext()) {
                // Any exception while reading a row, such as a name with no characters reaching
                // charAt(0), is printed and that row is skipped.
                try {

                    System.out.println("temp " + temp++);
                    contactDetail = new ContactDetail_DashBoard();
                    contact_id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                    String nameTemp = phones.getString(phones.getColumnIndex(name));

                    String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Normalized form used only to skip duplicate numbers
                    String number = phoneNumber.replaceAll("\\s+", "");
                    number = number.replaceAll("\\+", "");
                    number = number.replaceAll("-", "");
                    // Numbers that differ only by spaces, + or - collapse to one key, so "+1
                    // 23-45" and "12345" match and only the first row in sort order is kept.
                    if (hashList.contains(number)) {
                        continue;
                    } else {
                        hashList.add(number);
                    }

                    favourite = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
                    contactType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                    // Initials come from the first letters of the first two whitespace-separated
                    // words. "Ann Lee Park" gives "AL", and a single word gives one letter.
                    String[] result = nameTemp.split("\\s+");
                    String characterString = String.valueOf(result[0].charAt(0));

                    if (result.length > 1) {
                        characterString = characterString + String.valueOf(result[1].charAt(0));
                    }

                    contactDetail.setFirstLastCharacter(characterString);
                    contactDetail.setStarredContact(favourite);
                    contactDetail.setContactName(nameTemp);
                    contactDetail.setEmailAddress("");
                    // contact_id must parse as an int, and a failure skips the row through the
                    // catch.
                    contactDetail.setcontactID(Integer.parseInt(contact_id));
                    // The number that is shown and dialed has whitespace removed, while the hidden
                    // copy keeps the raw provider value.
                    contactDetail.setPhoneNumber(phoneNumber.replaceAll("\\s", ""));
                    contactDetail.setPhoneNumber_Hidden(phoneNumber);
                    contactDetail.setContactType(contactType);
                    if (colorIterator == 35) {
                        colorIterator = 0;
                    }
                    contactDetail.setColorCode(colorArray[colorIterator++]);
                    contactDetail_ListTemp.add(contactDetail);

                } catch (Exception e) {
                    System.out.print(e.getMessage());
                    System.out.print(" ");

                }
            }

            if (phones != null && (!phones.isClosed())) {
                phones.close();
            }

            return contactDetail_ListTemp;
        }
    }


    /**
     * Click handler shared by the call and SMS buttons, which it tells apart by view id. It first
     * restores the keypad if it is hidden.
     */
    public void startCallSMSFunction(View view) {
        if (recyclerView.getVisibility() == View.GONE) {
            recyclerView.setVisibility(View.VISIBLE);
            drag_layout.setVisibility(View.GONE);
        }

        // Both the call and the SMS button wait for READ_CALL_LOG, and the call button also for
        // CALL_PHONE. Until they are granted, the press only triggers the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_CALL_LOG}, PERMISSIONS_REQUEST_READ_CALL_LOG);
        } else if (view.getId() == R.id.call && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            if (view.getId() == R.id.call) {

                String number = editTextNumber.getText().toString();
                if (number.contains("#")) {
                    // '#' starts a fragment in a URI, so it is percent-encoded as %23 to reach the
                    // dialer as part of the number. For example, "*123#" becomes "*123%23".
                    number = number.replace("#", "%23");
                }
                // With an empty field, the call button does nothing.
                if (number.length() > 0) {
                    String url = "tel:" + number;
                    // ACTION_CALL dials directly, without a confirmation screen, which is why
                    // CALL_PHONE is required above.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                }
            }

            if (view.getId() == R.id.sms) {
                try {
                    String phoneNumber = editTextNumber.getText().toString().trim();

                    if (phoneNumber.length() >= 1) {
                        try {
                            // From KitKat on, a plain-text SEND intent carries the number in the
                            // "address" extra. It is aimed at the default SMS app when one is set,
                            // and otherwise the system picks a handler.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                String defaultSms = Telephony.Sms.getDefaultSmsPackage(this);

                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra("address", phoneNumber);

                                if (defaultSms != null)
                                    sendIntent.setPackage(defaultSms);

                                startActivity(sendIntent);
                                // The dialer closes after handing off to the SMS app, but only on
                                // this path.
                                finish();

                            } else {
                                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                smsIntent.setType("vnd.android-dir/mms-sms");
                                smsIntent.putExtra("address", phoneNumber);
                                startActivity(smsIntent);
                            }
                        } catch (Exception e) {
                            // If building or starting the intent above throws, for example when no
                            // activity handles it, the mms-sms VIEW intent is tried instead.
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                            smsIntent.setType("vnd.android-dir/mms-sms");
                            smsIntent.putExtra("address", phoneNumber);
                            startActivity(smsIntent);
                        }
                    }

                } catch (Exception e) {
                }
            }
        }
    }



    /**
     * ArrayAdapter for the contact list that filters by name or number and highlights the searched
     * digits. contactDetailOriginalList keeps the full list for every filter pass, and
     * contactDetailTempList holds the rows currently shown, which getView reads.
     */
    public class ContactsDashboardAdapterLocal extends ArrayAdapter<ContactDetail_DashBoard> {
        private List<ContactDetail_DashBoard> contactDetailOriginalList = new ArrayList();
        private List<ContactDetail_DashBoard> contactDetailTempList;
        private LayoutInflater inflater = null;
        private Context context;
        private Spannable spanText;
        /**
         * Last query set by the filter, which getView highlights in each phone number.
         */
        private String searchedEnter;

        /**
         * Cached child views of one row, stored in the row's tag so recycled rows skip
         * findViewById.
         */
        class ViewHolderDashBoard {
            TextView contactName, phoneNumber;
            ImageView circularImageView;
        }

        private ContactFilterLocal filter;

        @Override
        public Filter getFilter() {
            // Created once and reused, so every filter call goes through one Filter and a newer
            // query replaces any request still pending.
            if (filter == null) {
                filter = new ContactFilterLocal();
            }
            return filter;
        }

        public ContactsDashboardAdapterLocal(Context args_context, int resource, ArrayList<ContactDetail_DashBoard> objects, String searchedEnter_args) {
            super(args_context, resource, objects);
            // Both lists are copies of the passed-in list, so the later clear() and add() on that
            // list leave the full original intact.
            contactDetailOriginalList.addAll(objects);
            contactDetailTempList = new ArrayList<>();
            contactDetailTempList.addAll(objects);
            searchedEnter = searchedEnter_args;
            context = args_context;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // The inflater is fetched once from the application and reused for every row.
            if (inflater == null) {
                inflater = (LayoutInflater) getApplication()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            ViewHolderDashBoard holder;
            if (view == null) {
                view = inflater.inflate(R.layout.contact_list_dialer, parent,
                        false);

                holder = new ViewHolderDashBoard();
                holder.contactName = (TextView) view.findViewById(R.id.title);
                holder.phoneNumber = (TextView) view.findViewById(R.id.phoneNumber);
                holder.circularImageView = (ImageView) view.findViewById(R.id.circularImageView);

                view.setTag(holder);
            } else {
                holder = (ViewHolderDashBoard) view.getTag();
            }
            String contactName, contactNameTemp, phoneNumberTemp;
            // Rows come from contactDetailTempList, the filtered list, at the same position the
            // ArrayAdapter reports.
            ContactDetail_DashBoard contactDetail = contactDetailTempList.get(
                    position);
            contactName = contactDetail.getContactName();
            contactNameTemp = contactName.toUpperCase();

            holder.contactName.setText(contactName);
            phoneNumberTemp = String.valueOf(contactDetail.getPhoneNumber());
            // Colors the first occurrence of the query in the number, so "12345" with query "34"
            // colors characters 2 to 4. An empty query matches at 0 with zero length, so nothing
            // visible is colored.
            if (phoneNumberTemp.contains(searchedEnter)) {
                int startPos = phoneNumberTemp.indexOf(searchedEnter);
                spanText = Spannable.Factory.getInstance().newSpannable(
                        phoneNumberTemp);
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor(
                                "#00bace")), startPos,
                        startPos + searchedEnter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.phoneNumber.setText(spanText, TextView.BufferType.SPANNABLE);
            } else {
                holder.phoneNumber.setText(phoneNumberTemp);
            }
            // The avatar is the first letter of the upper-cased name, drawn in cyan on a white
            // circle.
            TextDrawable drawable1 = TextDrawable.builder().beginConfig()
                    .textColor(Color.parseColor("#00BCD4"))
                    .useFont(Typeface.SANS_SERIF)
                    .fontSize(45) /* size in px */
                    .bold()
                    .endConfig()
                    .buildRound(String.valueOf(contactNameTemp
                            .charAt(0)), Color.parseColor("#ffffff"));
            holder.circularImageView.setImageDrawable(drawable1);
            return view;
        }

        /**
         * As an android.widget.Filter, it runs performFiltering off the UI thread and
         * publishResults on it.
         */
        private class ContactFilterLocal extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {

                // Stores the raw query for highlighting before it is lowercased.
                searchedEnter = prefix.toString();

                Locale loc = Locale.getDefault();
                prefix = prefix.toString().toLowerCase(loc);
                FilterResults results = new FilterResults();

                // A non-empty query keeps rows whose lowercased name or trimmed number contains
                // it. For example, "ann" matches "Joanna", and "345" matches "(12)345-678".
                if (prefix != null && prefix.toString().length() > 0) {
                    ArrayList<ContactDetail_DashBoard> filteredItems = new ArrayList<ContactDetail_DashBoard>();
                    String number, name;

                    int originalListSize = contactDetailOriginalList.size();
                    for (int i = 0; i < originalListSize; i++) {
                        ContactDetail_DashBoard contactPojo = contactDetailOriginalList.get(i);
                        name = contactPojo.getContactName();
                        number = contactPojo.getPhoneNumber();
                        number=trimNumberFucntionFilter(number);

                        if (name.toString().toLowerCase(loc).contains(prefix) ||
                                (number.contains(prefix))) {
                            filteredItems.add(contactPojo);
                        }
                    }
                    results.count = filteredItems.size();
                    results.values = filteredItems;
                } else {
                    // An empty query hands back the original list itself, so every contact shows
                    // again.
                    synchronized (this) {
                        results.values = contactDetailOriginalList;
                        results.count = contactDetailOriginalList.size();
                    }
                }
                return results;
            }

            public String trimNumberFucntionFilter(String number){

                return number.replaceAll("[\\[\\](){}]","").replaceAll("[-.^:,]","").replaceAll("\\s+","");
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // clear() and add() then rebuild the ArrayAdapter's own list, which is the
                // activity's contactDetail_List. As a result, getCount and the activity's click
                // handler both follow the filtered rows.
                contactDetailTempList = (ArrayList<ContactDetail_DashBoard>) filterResults.values;
                notifyDataSetChanged();
                clear();

                for (int i = 0, l = contactDetailTempList.size(); i < l; i++) {
                    add(contactDetailTempList.get(i));
                }
                // Makes the ListView rebuild its rows once the list has been refilled.
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Builds an interstitial for the unit id in R.string.contact_screen_Interstitial and starts
     * loading it. The listener displays it whenever loading completes, even if that happens well
     * after the screen opened.
     */
    private void showFullScreenAdd() {
        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);

        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.contact_screen_Interstitial));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Show the ad as soon as it has loaded
                showInterstitial();
            }
        });

    }

    /**
     * Guards show() so it runs only once the ad reports itself loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
