/*
 * Opens the list of other apps from the statistics screen's menu and checks what a tap starts. By
 * default Robolectric starts any intent, so a store item opens a market: URI. Once activity
 * checking is on and only a browser resolves the web URL, the screen is expected to start the web
 * page instead.
 */
package com.belrofen.contactlogfree;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The maker's other apps, reached from a menu, each opening its store page. */
public class OtherAppsTest extends AppTestBase {

    /**
     * Prefix the expected web URL is built from, with the package id appended.
     */
    private static final String WEB = "http://play.google.com/store/apps/details?id=";

    @Test
    public void menuOpensListAndTapOpensStoreOrWebPage() {
        CallLog_Graph graph = start(CallLog_Graph.class, null);
        shadowOf(graph).clickMenuItem(R.id.other_apps_menu);
        assertEquals(Other_Apps.class.getName(), nextStarted().getComponent().getClassName());

        Other_Apps apps = start(Other_Apps.class, null);
        // The screen sets its ListView directly in the content frame, so it is reached as that
        // frame's first child.
        ListView list = (ListView) ((ViewGroup) apps.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Without activity checking, the market: URI for the tapped package is started as it is.
        assertEquals("market://details?id=com.belrofen.pdfexporter", store.getDataString());

        // From here, only intents with a registered handler can start; only the browser is
        // registered, for the web URL.
        shadowOf(app).checkActivities(true);
        String web = WEB + "com.plus.contact.pdf.smsbackuppro";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The market intent cannot resolve, so the screen falls back to the web URL for the same
        // package.
        assertEquals(web, nextStarted().getDataString());
    }
}
