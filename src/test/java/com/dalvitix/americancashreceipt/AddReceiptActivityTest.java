/*
 * Robolectric tests for AddReceiptActivity that work through its real views. Each test writes
 * default shared preferences with setting, then launches the screen with start: a null id gives a
 * new receipt, and a stored id gives a read-only receipt. The test then types and clicks, and
 * checks toasts, the rows in DatabaseHelper, and the intents the screen started. click, choose and
 * confirm idle the main looper so that posted work finishes before any assertion. choose and
 * confirm act on the newest dialog, so they must follow the click that opens it.
 * ViewReceiptActivityTest imports these static helpers, so changing one changes both suites.
 */
package com.dalvitix.americancashreceipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.database.DatabaseHelper;
import model.CompanyDetails;
import model.Customer;
import model.Item;
import model.Receipt;

/**
 * The ids asserted below, such as "1" and "2", assume each test starts with an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public class AddReceiptActivityTest {

    /**
     * Seeds rows before a screen starts and reads back the rows the screen saves.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Opened on the same application context the activity uses, so rows written by the screen
        // are visible here.
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * commit writes synchronously, so a screen started afterwards reads the value. Values the
     * screen reads at creation need a new start call after they change.
     */
    static void setting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    /**
     * A null id extra starts a new receipt, and a receipt id starts view mode. setup runs the
     * lifecycle through resume, so views exist and listeners are attached.
     */
    static AddReceiptActivity start(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddReceiptActivity.class);
        intent.putExtra("id", id);
        return Robolectric.buildActivity(AddReceiptActivity.class, intent).setup().get();
    }

    /**
     * The cast fails for views that are not TextViews, so spinners are read with getSelectedItem
     * instead.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * setText fires the field's text watchers at once, which is why tests can check the rebuilt
     * receipt text with no idling.
     */
    static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /**
     * performClick runs the listener synchronously. The idle then runs anything it posted, such as
     * showing a dialog.
     */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks item `which` of the dialog that the screen shows last. */
    static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        // Runs the dialog's item handling before the caller asserts on it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Presses the positive button of the newest dialog. It is used for the delete and void
     * confirmations, and the cast fails if the newest dialog is not an androidx AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent chosen(Activity screen) {
        // This takes the next queued started activity off the queue, so two shares need two calls.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Unwraps the intent inside the chooser. This is the intent the tests inspect.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Makes a small valid JPEG byte array to store as a signature or logo blob.
     */
    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** Taps the date and time fields and sets their pickers. */
    static void pickDateAndTime(Activity screen, int year, int month, int day, int hour, int minute) {
        // After each click the date or time dialog is the newest one, so getLatestDialog picks the
        // right picker.
        click(screen, R.id.etDate);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as DatePicker expects: 2 gives March, as the picker test shows.
        datePicker.updateDate(year, month, day);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(screen, R.id.etTime);
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one idle is needed, after both positive buttons have run their set listeners.
        ShadowLooper.idleMainLooper();
    }

    /** A company with a name and tax id, and a EUR receipt paid by cheque; returns its id. */
    static String storedReceipt(DatabaseHelper db, byte[] signature) {
        // Read-modify-write of the company details, so fields that are not set here keep their
        // stored values.
        CompanyDetails cd = db.getCompanyDetails();
        cd.setCompanyName("Corner Shop");
        cd.setTaxId("T-9");
        db.updateCompanyDetails(cd);
        Receipt r = new Receipt();
        r.setReceivedFrom("Bob");
        r.setReceivedBy("Ann");
        r.setReceivedFor("Rent");
        r.setAmount("12.5");
        r.setMethod("Cheque");
        // Stored in the dd-MMM-yyyy form that a save writes, so view screens can reformat it under
        // a DateFormat setting.
        r.setDate("03-Mar-2025");
        r.setTime("15:05");
        r.setCurrency("EUR");
        r.setSignature(signature);
        // The row id the insert returns, as text, which is the form the "id" extra takes. In an
        // empty database this is "1".
        return String.valueOf(db.insertReceipt(r));
    }

    /**
     * Only the four typed fields are filled. The currency, date, time and serial keep the defaults
     * the screen set at creation.
     */
    private void fill(AddReceiptActivity screen) {
        type(screen, R.id.etFrom, "Bob");
        type(screen, R.id.etAmount, "12.5");
        type(screen, R.id.etFor, "Rent");
        type(screen, R.id.etBy, "Ann");
    }

    @Test
    public void currencyLabelShowsTheSavedCurrencysSymbolWhenSetTo() {
        // With this setting the label shows the currency's symbol and not its code.
        setting("CurrencyType", "Currency Symbol");
        setting("Currency", "EUR");
        AddReceiptActivity screen = start(null);
        assertEquals("\u20ac", text(screen, R.id.txtCurrencySymbol));
        assertEquals("EUR", text(screen, R.id.etCurrency));
        setting("Currency", "MGA");
        // A new screen is needed because the label is filled at creation. For MGA the label is
        // empty.
        assertEquals("", text(start(null), R.id.txtCurrencySymbol));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void saveChecksTheFieldsThenStoresAndOpensTheReceipt() {
        setting("DateFormat", "yyyy/MM/dd");
        AddReceiptActivity screen = start(null);
        fill(screen);
        // From is checked before currency. Each failed save shows a toast and stores nothing, as
        // the count of 0 confirms.
        type(screen, R.id.etFrom, "");
        click(screen, R.id.btnSave);
        assertEquals("Please enter receieved from.", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.etFrom, "Bob");
        // The placeholder text counts as no currency chosen.
        type(screen, R.id.etCurrency, "Select Currency");
        click(screen, R.id.btnSave);
        assertEquals("Please enter currency.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getReceipts().size());

        type(screen, R.id.etCurrency, "USD");
        type(screen, R.id.etAmount, "245000.07");
        click(screen, R.id.btnSave);
        assertEquals("Cash Receipt has been saved.", ShadowToast.getTextOfLatestToast());
        Receipt stored = db.getReceiptById("1");
        assertEquals("Bob", stored.getReceivedFrom());
        assertEquals("245000.07", stored.getAmount());
        assertEquals("245000.07", text(screen, R.id.etAmount));
        // The stored date is dd-MMM-yyyy, whatever the DateFormat setting.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), stored.getDate());
        // The payment method defaults to Cash, and no signature is stored while the Signature
        // setting is off.
        assertEquals("Cash", stored.getMethod());
        assertNull(stored.getSignature());
        // A save opens ViewReceiptActivity for the new row id and finishes this screen.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewReceiptActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("id"));
        assertTrue(screen.isFinishing());
        assertEquals("245000,07", text(Robolectric.buildActivity(ViewReceiptActivity.class, opened).setup().get(), R.id.etAmount));

        // The date format setting changed after the screen filled its date.
        setting("DateFormat", "dd.MM.yyyy");
        // The date field is filled as dd.MM.yyyy at creation.
        screen = start(null);
        fill(screen);
        setting("DateFormat", "yyyy/MM/dd");
        click(screen, R.id.btnSave);
        // The field no longer matches the current format, and the stored date equals the field
        // text unchanged.
        assertEquals(text(screen, R.id.etDate), db.getReceiptById("2").getDate());
    }

    @Test
    public void saveStoresTheCompanySignatureWhenTheSettingIsOn() {
        // With the setting on but no company signature saved, the receipt still stores null.
        setting("Signature", "1");
        AddReceiptActivity screen = start(null);
        fill(screen);
        click(screen, R.id.btnSave);
        assertNull(db.getReceiptById("1").getSignature());

        CompanyDetails cd = db.getCompanyDetails();
        cd.setSignature(jpeg());
        // The signature blob is written through its own update call, not through
        // updateCompanyDetails.
        db.updateCompanySignature(cd);
        // A new screen is needed because the signature image is read at creation.
        screen = start(null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgSignature).getVisibility());
        fill(screen);
        click(screen, R.id.btnSave);
        assertNotNull(db.getReceiptById("2").getSignature());
    }

    @Test
    public void editsAndPaymentChoiceRebuildTheReceiptText() {
        AddReceiptActivity screen = start(null);
        fill(screen);
        // The expected text is built from the screen's own date and time fields, so the assertion
        // does not depend on the clock.
        String date = text(screen, R.id.etDate) + " " + text(screen, R.id.etTime);
        assertEquals("Received in Cash from Bob the amount of USD 12.5 for Rent on " + date
                + ". Received by Ann (Ref: 1)", text(screen, R.id.etSMS));
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        ShadowLooper.idleMainLooper();
        assertTrue(text(screen, R.id.etSMS).startsWith("Received in Cheque from Bob"));
    }

    @Test
    public void datePickerAndTimePickerWriteTheirFields() {
        setting("DateFormat", "dd-MMM-yyyy");
        AddReceiptActivity screen = start(null);
        pickDateAndTime(screen, 2025, 2, 3, 15, 5);
        // The dd-MMM-yyyy output is upper-cased. The time is zero-padded to 15:05.
        assertEquals("03-MAR-2025", text(screen, R.id.etDate));
        assertEquals("15:05", text(screen, R.id.etTime));
    }

    @Test
    public void currencyChoiceIsSavedAsTheDefault() {
        AddReceiptActivity screen = start(null);
        Spinner spinner = screen.findViewById(R.id.spinnerCurrencySettings);
        // The position comes from the activity's currencyAdapter field, so the test follows the
        // adapter's own order.
        spinner.setSelection(screen.currencyAdapter.getPosition("EUR"));
        ShadowLooper.idleMainLooper();
        assertEquals("EUR", text(screen, R.id.etCurrency));
        // The choice is saved under the "Currency" preference, so the next new screen starts with
        // EUR.
        assertEquals("EUR", PreferenceManager.getDefaultSharedPreferences(screen).getString("Currency", null));
        assertEquals("EUR", text(start(null), R.id.etCurrency));
    }

    /** Opens the picker behind the button, taps its first row and hands the result back. */
    private void pick(AddReceiptActivity screen, int button, Class<?> picker, int requestCode) {
        click(screen, button);
        // The request code tells the results apart: 2 for customers and 3 for items.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(picker.getName(), request.intent.getComponent().getClassName());
        // The picker is built from the exact intent the screen sent, so any extras it needs are
        // present.
        Activity list = Robolectric.buildActivity(picker.asSubclass(Activity.class), request.intent).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        // Taps row 0. In the customer test that row is the newer insert, so that list shows the
        // newest first.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Hands the picker's result intent to the screen's onActivityResult with the original
        // request.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
    }

    @Test
    public void selectCustomerFillsTheNewestCustomer() {
        // The two inserts get ids 1 and 2 in an empty database.
        Customer first = new Customer();
        first.setName("Ann Lee");
        db.insertCustomer(first);
        Customer newest = new Customer();
        newest.setName("Bo Chan");
        db.insertCustomer(newest);
        AddReceiptActivity screen = start(null);
        pick(screen, R.id.btnSelectCustomer, ListAllSelectCustomerActivity.class, 2);
        // The customer's id goes into etFromid and the name into etFrom.
        assertEquals("2", text(screen, R.id.etFromid));
        assertEquals("Bo Chan", text(screen, R.id.etFrom));
    }

    @Test
    public void selectItemsFillsTheChosenItem() {
        Item pen = new Item();
        pen.setItemName("Pen");
        db.insertItem(pen);
        AddReceiptActivity screen = start(null);
        pick(screen, R.id.btnSelectItems, ListAllSelectItemActivity.class, 3);
        assertEquals("Pen", text(screen, R.id.etFor));
        // An item pick fills only etFor and leaves the customer fields empty.
        assertEquals("", text(screen, R.id.etFromid));
        assertEquals("", text(screen, R.id.etFrom));
    }

    @Test
    public void resetClearsTheScreenBackToANewReceipt() {
        AddReceiptActivity screen = start(null);
        fill(screen);
        // An invalid time is typed, so the check below can prove that reset writes a fresh one.
        type(screen, R.id.etTime, "99:99");
        click(screen, R.id.btnReset);
        assertEquals("", text(screen, R.id.etFrom));
        assertEquals("", text(screen, R.id.etAmount));
        assertEquals("", text(screen, R.id.etFor));
        // The pattern accepts only 00 to 23 for hours and 00 to 59 for minutes.
        assertTrue(text(screen, R.id.etTime).matches("([01]\\d|2[0-3]):[0-5]\\d"));
        // The serial is back to 1 because nothing was saved.
        assertEquals("1", text(screen, R.id.etSerial));
        assertEquals("Add New Cash Receipt", screen.getTitle().toString());
    }

    @Test
    public void listAndCancelCloseTheScreen() {
        AddReceiptActivity screen = start(null);
        click(screen, R.id.btnList);
        assertTrue(screen.isFinishing());
        screen = start(null);
        click(screen, R.id.btnCancelToList);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anIdShowsTheStoredReceiptReadOnlyAndDeletes() {
        // With an id the screen switches to view mode: a new title, company lines, disabled
        // fields, Save hidden and Cancel shown.
        AddReceiptActivity screen = start(storedReceipt(db, null));
        assertEquals("View Cash Receipt", screen.getTitle().toString());
        assertEquals("Corner Shop", text(screen, R.id.txtCompanyName));
        // With no TaxIdLabel setting the default prefix is used. The address line is hidden
        // because the company has no address.
        assertEquals("VAT/TAX/GST/BIN: T-9", text(screen, R.id.txtTaxid));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtTaxid).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtAddress).getVisibility());
        assertEquals("Bob", text(screen, R.id.etFrom));
        // The stored "12.5" is shown with two decimals.
        assertEquals("12.50", text(screen, R.id.etAmount));
        assertEquals("EUR", ((Spinner) screen.findViewById(R.id.spinnerCurrencySettings)).getSelectedItem());
        assertEquals("Cheque", ((Spinner) screen.findViewById(R.id.spinner)).getSelectedItem());
        assertFalse(screen.findViewById(R.id.etFrom).isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnCancel).getVisibility());

        // In view mode Cancel deletes the receipt after the confirmation.
        click(screen, R.id.btnCancel);
        confirm();
        assertEquals(0, db.getReceipts().size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void optionsMenuOffersVoidPrintDuplicateAndDeleteOnAStoredReceipt() {
        RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        // On a new receipt Delete is hidden.
        start(null).onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mnuDelete).isVisible());
        AddReceiptActivity screen = start(storedReceipt(db, null));
        menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // A stored receipt's menu holds four items. Void, Print and Duplicate only show toasts
        // here.
        assertEquals(4, menu.size());
        assertTrue(menu.findItem(R.id.mnuDelete).isVisible());
        shadowOf(screen).clickMenuItem(R.id.mnuVoid);
        assertEquals("Void", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.mnuPrint);
        assertEquals("Print Selected", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.mnuDuplicate);
        assertEquals("Duplicate", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.mnuDelete);
        confirm();
        assertEquals(0, db.getReceipts().size());
    }

    @Test
    public void shareSendsTextImageOrPrintPreview() {
        // The permission is granted first, so the image choice shares at once and does not ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AddReceiptActivity screen = start(null);
        fill(screen);
        click(screen, R.id.btnShare);
        // The share dialog's rows are: 0 text, 1 image, 2 print preview.
        choose(0);
        Intent text = chosen(screen);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        // The subject is "Cash Receipt " followed by the serial, and the body is the receipt text
        // as the screen shows it.
        assertEquals("Cash Receipt 1", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(screen, R.id.etSMS), text.getStringExtra(Intent.EXTRA_TEXT));

        click(screen, R.id.btnShare);
        choose(1);
        Intent image = chosen(screen);
        assertEquals("image/jpeg", image.getType());
        assertNotNull(image.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
        // The button bar is visible once the image share has been made.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearmenu).getVisibility());
        // This log line shows the interstitial was not loaded when the image was shared.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(log -> log.msg.equals("The interstitial ad wasn't ready yet.")));

        click(screen, R.id.btnShare);
        choose(2);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrintHtmlActivity.class.getName(), preview.getComponent().getClassName());
        // An unsaved receipt opens the preview with no id, and the page asks the user to save the
        // receipt.
        assertNull(preview.getStringExtra("id"));
        PrintHtmlActivity page = Robolectric.buildActivity(PrintHtmlActivity.class, preview).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Save the receipt"));
    }

    @Test
    public void imageShareAsksForStorageAndFollowsTheAnswer() {
        shareImageAsksForStorageAndFollowsTheAnswer(start(null));
    }

    /** Share > Image without storage: the request (code 1), then a denial and a grant. */
    static void shareImageAsksForStorageAndFollowsTheAnswer(Activity screen) {
        click(screen, R.id.btnShare);
        choose(1);
        // The request code is 1, and the screen answers in onRequestPermissionsResult.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity. Taking it off the
        // queue here lets the null check after the denial pass.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());

        // The answer is delivered by calling the callback directly with the same request code.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        // A denial only shows the toast and starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted now you can read the storage", ShadowToast.getTextOfLatestToast());
        // A grant goes on to share the image through a chooser.
        assertEquals("image/jpeg", chosen(screen).getType());
    }

    @Test
    public void adsReachTheStandInWhichHasNoAdToGive() {
        // The log is cleared so that only messages from this start are searched.
        ShadowLog.clear();
        start(null);
        // Passes when any message under the "hgh" tag says there is no ad network.
        assertTrue(ShadowLog.getLogsForTag("hgh").stream()
                .anyMatch(log -> log.msg.contains("there is no ad network")));
    }
}
