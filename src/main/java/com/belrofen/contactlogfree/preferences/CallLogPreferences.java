/*
 * Preference fragment that inflates its settings screen from the calllog_preferences XML resource
 * when it is created.
 */
package com.belrofen.contactlogfree.preferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.belrofen.contactlogfree.R;

public class CallLogPreferences extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first, because it sets up the preference manager that
        // addPreferencesFromResource relies on.
        super.onCreate(savedInstanceState);
        //noinspection deprecation
        addPreferencesFromResource(R.xml.calllog_preferences);
        // getActivity() is non-null here because onCreate runs only after the fragment is
        // attached.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
    }
}
