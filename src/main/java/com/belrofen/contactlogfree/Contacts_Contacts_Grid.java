/*
 * On create it asks for READ_CONTACTS when needed and, once granted, loadContacts reads the
 * phone-number rows of the contacts provider into contactDetail_List and hands that same list to
 * ContactsGridAdapter. Because the grid's click listener indexes contactDetail_List by position,
 * the field and the adapter's data must stay one list. The adapter draws a Picasso-loaded circular
 * photo when a contact has a photo URI, else a round initials badge in the contact's colour.
 */
package com.belrofen.contactlogfree;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.github.clans.fab.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.belrofen.contactlogfree.pojo.ContactDetail_DashBoard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Home screen: the phone's contacts as a grid of tiles, one per contact, by name. A tap opens the
 * contact in ViewContact; the bottom bar leads to the call log and the statistics.
 */
public class Contacts_Contacts_Grid extends AppCompatActivity {

    /**
     * Request code that onRequestPermissionsResult matches before loading; other codes are
     * ignored.
     */
    private static final int PERMISSIONS_REQUEST__READ_CONTACT = 1;
    private GridView contactsGrid;
    /**
     * Grid order of the tiles; loadContacts replaces it and gives the new list to the adapter, so
     * click positions map straight to entries.
     */
    private List<ContactDetail_DashBoard> contactDetail_List = new ArrayList<ContactDetail_DashBoard>();
    private String[] colorArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppBaseThemeBlue);
        setContentView(R.layout.contacts_contacts_grid);
        getSupportActionBar().setTitle(R.string.contacts);
        setlowerMenuIcon();
        // Read before the permission branch below, because loadContacts indexes colorArray and may
        // run straight from onCreate.
        colorArray = getResources().getStringArray(R.array.colorRangeArray);
        FloatingActionButton dialer = (FloatingActionButton) findViewById(R.id.dialer);
        dialer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Contacts_Contacts_Grid.this, DialerActivity.class));
            }
        });
        contactsGrid = (GridView) findViewById(R.id.contactsGrid);
        contactsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactDetail_DashBoard contact = contactDetail_List.get(position);
                Intent intent = new Intent(Contacts_Contacts_Grid.this, ViewContact.class);
                Bundle bundle = new Bundle();
                // The id travels as a string although it is stored as an int.
                bundle.putString("contactPhoneID", String.valueOf(contact.getcontactID()));
                bundle.putString("incommingNumber", contact.getPhoneNumber());
                bundle.putString("color", contact.getColorCode());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Below Android 6 the permission is granted at install, so contacts load at once; on newer
        // versions a missing grant defers loading to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST__READ_CONTACT);
        } else {
            loadContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST__READ_CONTACT) {
            // An empty result array, as when the request is interrupted, is treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, getResources().getString(R.string.permission_generic), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads one tile per contact, the first number of each, sorted by name. Colours cycle through
     * colorRangeArray as in the dialer.
     */
    private void loadContacts() {
        // A fresh list each load, so a repeat load does not append to the old tiles.
        contactDetail_List = new ArrayList<ContactDetail_DashBoard>();
        // The cursor has one row per phone number; Set.add returns false for an id already seen,
        // so only the first row met for each contact becomes a tile.
        Set<String> contactIDs = new HashSet<String>();
        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, null, null, "UPPER(display_name) ASC,contact_id ASC");
        int colorIterator = 0;
        try {
            while (phones.moveToNext()) {
                String contact_id = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                if (name == null || name.trim().length() == 0 || !contactIDs.add(contact_id)) {
                    continue;
                }
                // Initials from the first two words: "John Ronald Smith" gives "JR".
                String[] result = name.trim().split("\\s+");
                // The name is trimmed and non-blank here, so the first word has at least one
                // character.
                String characterString = String.valueOf(result[0].charAt(0));
                if (result.length > 1) {
                    characterString = characterString + String.valueOf(result[1].charAt(0));
                }
                ContactDetail_DashBoard contactDetail = new ContactDetail_DashBoard();
                contactDetail.setContactName(name);
                contactDetail.setcontactID(Integer.parseInt(contact_id));
                contactDetail.setPhoneNumber(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                contactDetail.setThumbnail(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)));
                contactDetail.setFirstLastCharacter(characterString.toUpperCase());
                // Colours wrap after index 34: the 36th tile reuses colorArray[0], the 37th
                // colorArray[1]. This needs colorRangeArray to have at least 35 entries.
                if (colorIterator == 35) {
                    colorIterator = 0;
                }
                contactDetail.setColorCode(colorArray[colorIterator++]);
                contactDetail_List.add(contactDetail);
            }
        } finally {
            // Closes the cursor even when a row throws partway through the loop.
            phones.close();
        }
        // The grid is set only after the whole cursor is read, so it never shows a partial list.
        contactsGrid.setAdapter(new ContactsGridAdapter(this, contactDetail_List));
    }

    /**
     * Bottom bar click handler, bound from the layout. The target screen replaces the whole task.
     */
    public void lowerMenuFunction(View view) {
        // Icon, label and surrounding layout of a tab each route here, so any of the three ids
        // selects that tab.
        if (view.getId() == R.id.callLogButton || view.getId() == R.id.calllog_text ||
                view.getId() == R.id.calllog_layout) {
            Intent callLogIntent = new Intent(this, CallLog_GroupByDate.class);
            // NEW_TASK with CLEAR_TASK ends this task and starts the target as the only screen, so
            // Back does not return to the grid.
            callLogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(callLogIntent);
        }
        if (view.getId() == R.id.graphButton || view.getId() == R.id.graph_text ||
                view.getId() == R.id.graph_layout) {
            Intent graphIntent = new Intent(this, CallLog_Graph.class);
            graphIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(graphIntent);
        }
    }

    /**
     * Highlights the contacts tab and dims the other two.
     */
    private void setlowerMenuIcon() {
        ((ImageView) findViewById(R.id.contactsButton)).setImageResource(R.drawable.contact_selected);
        ((ImageView) findViewById(R.id.callLogButton)).setImageResource(R.drawable.calllog_unselected);
        ((ImageView) findViewById(R.id.graphButton)).setImageResource(R.drawable.graph_unselected);
        ((TextView) findViewById(R.id.contacts_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.actionbarBackground_blue));
        ((TextView) findViewById(R.id.calllog_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lower_menu_textcolor));
        ((TextView) findViewById(R.id.graph_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.lower_menu_textcolor));
    }

    /**
     * Static, so it holds no reference to the activity and gets its context through getContext().
     */
    private static class ContactsGridAdapter extends ArrayAdapter<ContactDetail_DashBoard> {

        ContactsGridAdapter(Context context, List<ContactDetail_DashBoard> contacts) {
            super(context, R.layout.contacts_grid_item, contacts);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses the recycled tile when the grid passes one, inflating only when none is
            // given.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.contacts_grid_item, parent, false);
            }
            ContactDetail_DashBoard contact = getItem(position);
            ImageView image = (ImageView) view.findViewById(R.id.contactsGrid_image);
            ((TextView) view.findViewById(R.id.contactsGrid_name)).setText(contact.getContactName());
            // A photo URI goes to Picasso, which shows the default avatar until the load finishes
            // and then the circular crop; without one the tile gets a round badge of the initials
            // on the contact's colour.
            if (contact.getThumbnail() != null) {
                Picasso.with(getContext()).load(contact.getThumbnail())
                        .placeholder(R.drawable.default_avatar_contact_icon)
                        .transform(new CircleTransform()).into(image);
            } else {
                image.setImageDrawable(TextDrawable.builder()
                        .buildRound(contact.getFirstLastCharacter(), Color.parseColor(contact.getColorCode())));
            }
            return view;
        }
    }
}
