/*
 * Goes from the call log's menu to the settings screen, picks a messaging app there, and checks
 * that the call log's SMS action then uses the saved choice. The choice is saved as a default
 * shared preference, and that is the only link between the two screens. The call log instance
 * opened first is used again after the setting is changed.
 */
package com.belrofen.contactlogfree;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.belrofen.contactlogfree.device.Device;
import com.belrofen.contactlogfree.preferences.PreferenceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, reached from the call log's menu, sets what the call log reads. */
public class SettingsTest extends AppTestBase {

    @Test
    public void messagingAppChosenInSettingsSkipsTheChoiceDialog() {
        // One missed call gives the call log a row to act on.
        Device.addCall("555-0199", at(0, 9, 0, 0), 0, Device.CALL_MISSED);
        CallLog_GroupByDate callLog = start(CallLog_GroupByDate.class, null);
        shadowOf(callLog).clickMenuItem(R.id.viewContact_preferences);
        assertEquals(PreferenceActivity.class.getName(), nextStarted().getComponent().getClassName());

        PreferenceActivity settings = start(PreferenceActivity.class, null);
        // The settings are a PreferenceFragment in the content frame, whose list has the
        // messaging-app preference first.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListView prefs = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertEquals("messagingAPPSelection_Preference", ((Preference) prefs.getAdapter().getItem(0)).getKey());
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        idle();
        // Picking item 0 of the preference dialog stores the string "1", not the index.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("messagingAPPSelection_Preference", null));

        ExpandableListView list = (ExpandableListView) callLog.findViewById(R.id.callLog_CallLogDetailsExp);
        // Child 1 is taken to be the call row under its date group, at child 0.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // Item 4 of the action dialog is the one that sends an SMS, as the intent checked below
        // shows.
        shadowOf(actions).clickOnItem(4);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals("555-0199", sms.getStringExtra("address"));
        // assertSame shows no further dialog opened, so the saved choice skipped the app chooser.
        assertSame(actions, ShadowAlertDialog.getLatestAlertDialog());
    }
}
