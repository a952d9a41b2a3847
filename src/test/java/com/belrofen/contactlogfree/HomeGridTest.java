/*
 * Checks the home screen's contact grid and its bottom bar under Robolectric. Contacts seeded in
 * the Device store become one tile per contact id, and a tap starts ViewContact with that
 * contact's id, number and a color. The grid stays without an adapter until READ_CONTACTS is
 * granted through onRequestPermissionsResult, and the bar's two buttons start the call log and
 * statistics screens.
 */
package com.belrofen.contactlogfree;

import android.content.Intent;
import android.widget.GridView;

import com.belrofen.contactlogfree.device.Device;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home grid of contacts, its tap and its bottom bar. */
public class HomeGridTest extends AppTestBase {

    @Test
    public void gridShowsContactsByNameAndTapOpensViewContact() {
        Device.addContact(7, "Zoe Adams", "+1 202-555-0177");
        Device.addContact(3, "Mark Lee", "+1 202-555-0133");
        // A second number under the same id 3 must not make a second tile, so only two tiles
        // appear.
        Device.addContact(3, "Mark Lee", "+1 202-555-0134");
        Contacts_Contacts_Grid home = start(Contacts_Contacts_Grid.class, null);

        GridView grid = (GridView) home.findViewById(R.id.contactsGrid);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(texts(grid).containsAll(java.util.Arrays.asList("Mark Lee", "Zoe Adams")));
        // Tiles are sorted by name, so Mark comes first although Zoe was added first.
        assertEquals("Mark Lee", texts(grid).get(0));

        // Tapping position 1, Zoe, passes id "7" as a string and her formatted number.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = nextStarted();
        assertEquals(ViewContact.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("contactPhoneID"));
        assertEquals("+1 202-555-0177", intent.getStringExtra("incommingNumber"));
        // The color is the entry at the tapped position in colorRangeArray, index 1 here.
        assertEquals(app.getResources().getStringArray(R.array.colorRangeArray)[1], intent.getStringExtra("color"));
    }

    @Test
    public void gridFillsOnlyOnceContactsAreGranted() {
        Device.addContact(1, "Ann Bell", "555-0101");
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_CONTACTS);
        Contacts_Contacts_Grid home = start(Contacts_Contacts_Grid.class, null);
        GridView grid = (GridView) home.findViewById(R.id.contactsGrid);
        // Without the permission, the grid gets no adapter at all rather than an empty one.
        assertEquals(null, grid.getAdapter());

        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // The grant comes in under request code 1, and the grid fills right away, without idle.
        home.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void bottomBarReachesCallLogAndStatistics() {
        Contacts_Contacts_Grid home = start(Contacts_Contacts_Grid.class, null);
        home.findViewById(R.id.calllog_text).performClick();
        Intent callLog = nextStarted();
        assertEquals(CallLog_GroupByDate.class.getName(), callLog.getComponent().getClassName());
        // The call log starts with exactly NEW_TASK and CLEAR_TASK, so it replaces the current
        // task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, callLog.getFlags());
        home.findViewById(R.id.graphButton).performClick();
        assertEquals(CallLog_Graph.class.getName(), nextStarted().getComponent().getClassName());
    }
}
