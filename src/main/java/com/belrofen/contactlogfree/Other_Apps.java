package com.belrofen.contactlogfree;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the maker's other apps that the screens link to. A tap opens the app's store page, or the
 * web store page when no store app handles the market link.
 */
public class Other_Apps extends AppCompatActivity {

    /**
     * The list position indexes this array, so it must stay in the same order as the titles below.
     */
    static final String[] PACKAGES = {"com.belrofen.contactlog", "com.belrofen.pdfexporter",
            "com.plus.contact.pdf.smsbackuppro"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppBaseThemeBlue);
        getSupportActionBar().setTitle(R.string.other_apps);
        ListView listView = new ListView(this);
        // Titles in the same order as PACKAGES.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.other_apps_premium), getString(R.string.other_apps_pdf_exporter),
                getString(R.string.other_apps_sms_pdf)}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The market scheme opens the store app. Without one, the start throws and the
                    // web page opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGES[position])));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PACKAGES[position])));
                }
            }
        });
        setContentView(listView);
    }
}
