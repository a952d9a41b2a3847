package com.belrofen.contactlogfree.preferences;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrofen.contactlogfree.R;

/**
 * The settings screen: shows CallLogPreferences, where the user picks the messaging app and sets
 * the signature.
 */
public class PreferenceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppBaseThemeBlue);
        getSupportActionBar().setTitle(R.string.settings);
        // Only on first creation. After a recreation the system restores the fragment, and adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CallLogPreferences())
                    .commit();
        }
    }
}
