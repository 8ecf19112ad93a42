/*
 * Starts the app the way a launcher does: it resolves the package's launch intent, loads that
 * activity class and builds it through resume. It prints the fields a new receipt shows, then
 * checks that the launcher is AddReceiptActivity with a new receipt's defaults.
 */
package com.dalvitix.americancashreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the app at its launcher activity and prints what the screen shows (README's start).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsANewReceipt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so this fails if that entry moves to
        // another activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The time is taken before and after the launch, so a minute change during startup still
        // matches one of the two.
        String before = new SimpleDateFormat("HH:mm").format(new Date());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        String after = new SimpleDateFormat("HH:mm").format(new Date());

        String date = text(screen, R.id.etDate);
        System.out.println("Title:       " + screen.getTitle());
        System.out.println("Serial:      " + text(screen, R.id.etSerial));
        System.out.println("Date:        " + date);
        System.out.println("Time:        " + text(screen, R.id.etTime));
        System.out.println("Currency:    " + text(screen, R.id.etCurrency) + " ("
                + text(screen, R.id.txtCurrencySymbol) + ")");
        System.out.println("Received by: " + text(screen, R.id.etBy));

        assertEquals(AddReceiptActivity.class, launcher);
        assertEquals("Add New Cash Receipt", screen.getTitle().toString());
        assertEquals("1", text(screen, R.id.etSerial));
        // The default date format is dd-MMM-yyyy with the month upper-cased.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()).toUpperCase(), date);
        assertTrue(text(screen, R.id.etTime).equals(before) || text(screen, R.id.etTime).equals(after));
        // With no preferences saved, the currency is USD. The label shows the code because no
        // symbol setting is on.
        assertEquals("USD", text(screen, R.id.etCurrency));
        assertEquals("USD", ((Spinner) screen.findViewById(R.id.spinnerCurrencySettings)).getSelectedItem());
        assertEquals("USD", text(screen, R.id.txtCurrencySymbol));
        // A parent with a height above zero shows that the main layout was measured and laid out.
        assertTrue(((View) screen.findViewById(R.id.lineralayoutmain).getParent()).getHeight() > 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
