/*
 * Starts one activity under Robolectric as the system properties describe, optionally after
 * logging a user in, taps the listed views, then prints every visible text in the window and saves
 * a PNG of it. start does this in a fixed order: login comes before the activity is built so the
 * activity starts with that session, the intent extras are parsed before setup, and settle runs
 * after setup and after every tap so that posted work shows up before the next step. printTexts
 * walks the laid-out decor view, which is also drawn into the bitmap.
 */
package com.belvenix.cutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (see README): backend stand-in on loopback, then an activity under Robolectric.
 * -Dstart.activity=com.belvenix.act.X picks another activity, -Dstart.extras=key=value;key=i:5 its extras
 * (i: marks an int), -Dstart.login=mobile:password logs that user in first, -Dstart.click=tab_user,...
 * taps those views (by id name) in turn. Prints the visible texts of the window and saves target/start.png.
 * Not part of the default test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + TestSupport.server().getBaseUrl());
        // Only a value that contains a colon logs in; the default empty string skips the login, so
        // the activity starts logged out.
        String login = System.getProperty("start.login", "");
        if (login.contains(":")) {
            TestSupport.login(RuntimeEnvironment.getApplication(), login.split(":")[0], login.split(":")[1]);
        }
        Class<?> type = Class.forName(System.getProperty("start.activity", "com.belvenix.act.MainActivity"));
        Intent intent = new Intent();
        String extras = System.getProperty("start.extras", "");
        // Splitting the empty default gives one empty element with no '=', so no extras are added;
        // a pair whose '=' is at index 0 has an empty key and is skipped too. Example:
        // "page_type=i:31;title=x" puts the int 31 and the string "x".
        for (String pair : extras.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                if (value.startsWith("i:")) {
                    // The part after "i:" must parse as an int, or NumberFormatException ends the
                    // run.
                    intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(2)));
                } else {
                    intent.putExtra(pair.substring(0, eq), value);
                }
            }
        }
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
        settle();
        // The empty default splits into a single empty name, which the isEmpty check skips.
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.isEmpty()) {
                // An unknown id name gives identifier 0, which matches no view, so findViewById
                // returns null and the tap throws.
                activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
                settle();
            }
        }
        View decor = TestSupport.layOut(activity);
        System.out.println("== " + type.getSimpleName() + " shows:");
        printTexts(decor);
        // The bitmap has a fixed size of 480 by 800, and anything the decor draws outside it is
        // clipped.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Runs whatever is due on the main looper about every 20 ms for two seconds of real time
     * (roughly 100 rounds), so results that other threads post back to the main thread get handled
     * before the next step.
     */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first walk: an INVISIBLE or GONE view returns at once, which hides its whole subtree,
     * and any TextView subclass (buttons and edit fields too) prints its text when that text is
     * non-empty.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
