// Stand-in for the phone's own data providers (call log, SMS store, contacts), used by the tests
// and the start: this class is the start. It fills the stand-in with a sample, opens the launcher
// screen in Robolectric, prints what the screen shows and saves a screenshot.
// Run: mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
// (The name "Start" keeps it out of surefire's default test patterns.)
package com.belrofen.contactlogfree.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrofen.contactlogfree.Contacts_Contacts_Grid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final int DEFAULT_WIDTH = 1080, DEFAULT_HEIGHT = 1920;

    @Test
    public void start() throws Exception {
        Device.install();
        Device.grantAllPermissions();
        Device.fillSample();

        Activity activity = Robolectric.buildActivity(Contacts_Contacts_Grid.class).setup().get();
        settle();

        System.out.println("=== Start: " + activity.getClass().getName() + " ===");
        CharSequence barTitle = null;
        if (activity instanceof AppCompatActivity
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            barTitle = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        System.out.println("Title: " + (barTitle != null ? barTitle : activity.getTitle()));

        View decor = activity.getWindow().getDecorView();
        // When nothing has laid out the decor its size is 0, and Bitmap.createBitmap throws for a
        // zero width or height. This gives it a fixed 1080x1920 size instead.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(DEFAULT_WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(DEFAULT_HEIGHT, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
            settle();
        }

        System.out.println("Visible texts:");
        printTexts(decor, "  ");

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", "start-screenshot.png").getAbsoluteFile();
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot (" + decor.getWidth() + "x" + decor.getHeight() + "): " + file);
    }

    /** Runs the main looper until idle a few times, giving background tasks time to post back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the text of every visible TextView (buttons included), depth first. */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + idName(view) + ": "
                        + text.toString().replace("\n", "\\n"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
