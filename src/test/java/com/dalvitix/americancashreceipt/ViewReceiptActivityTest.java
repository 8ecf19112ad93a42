/*
 * Robolectric tests for ViewReceiptActivity and the screens it opens: text view, print preview,
 * edit and PDF export. They reuse the helpers of AddReceiptActivityTest. setUp stores one receipt
 * with a signature, then adds a website and logo to the company, so each test starts from receipt
 * id "1". Settings are written before view because the screen reads them at creation.
 * HostPdfDocument and RecordingPrintManager take the place of the platform classes only in the
 * tests that name them in @Config.
 */
package com.dalvitix.americancashreceipt;

import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.choose;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.chosen;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.click;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.confirm;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.jpeg;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.pickDateAndTime;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.setting;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.shareImageAsksForStorageAndFollowsTheAnswer;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.storedReceipt;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.text;
import static com.dalvitix.americancashreceipt.AddReceiptActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.database.DatabaseHelper;
import model.CompanyDetails;
import model.Receipt;

@RunWith(RobolectricTestRunner.class)
public class ViewReceiptActivityTest {

    private DatabaseHelper db;
    /**
     * The id returned by storedReceipt in setUp.
     */
    private String id;

    @Before
    public void setUp() {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The receipt is stored first because storedReceipt writes the company name and tax id.
        // The website and logo are then added by read-modify-write, so those earlier fields stay.
        id = storedReceipt(db, jpeg());
        CompanyDetails cd = db.getCompanyDetails();
        cd.setWebsite("shop.example");
        cd.setLogo(jpeg());
        db.updateCompanyDetails(cd);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private ViewReceiptActivity view(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewReceiptActivity.class);
        return start(ViewReceiptActivity.class, intent.putExtra("id", id));
    }

    /**
     * Takes the next started intent off the queue and checks which activity it targets.
     */
    private static Intent opened(Activity screen, Class<?> expected) {
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void showsTheStoredReceiptWithTheCompanyLinesAndSettings() {
        // The TaxIdLabel replaces the tax line's prefix. "Right" turns on end-aligned text. The
        // DateFormat turns the stored 03-Mar-2025 into 2025-03-03.
        setting("TaxIdLabel", "GSTIN");
        setting("DateFormat", "yyyy-MM-dd");
        setting("LayoutDirection", "Right");
        ViewReceiptActivity screen = view(id);

        assertEquals("View Receipt", screen.getTitle().toString());
        assertEquals("Corner Shop", text(screen, R.id.txtCompanyName));
        assertEquals("GSTIN: T-9", text(screen, R.id.txtTaxid));
        assertEquals("Website: shop.example", text(screen, R.id.txtWebsite));
        assertEquals(View.GONE, screen.findViewById(R.id.txtAddress).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.imageViewLogo)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgSignature).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtIsVoid).getVisibility());
        assertTrue(((View) screen.findViewById(R.id.lineralayoutmain).getParent()).getHeight() > 0);
        assertEquals("1", text(screen, R.id.etSerial));
        assertEquals("12.50", text(screen, R.id.etAmount));
        assertEquals("2025-03-03", text(screen, R.id.etDate));
        assertEquals("EUR", text(screen, R.id.etCurrencyview));
        assertEquals("Cheque", text(screen, R.id.etMethodOfPayment));
        assertFalse(screen.findViewById(R.id.etDate).isEnabled());
        assertEquals(View.TEXT_ALIGNMENT_TEXT_END, screen.findViewById(R.id.etFrom).getTextAlignment());
        // The receipt text uses the formatted date and the two-decimal amount.
        assertEquals("Received in Cheque from Bob the amount of EUR 12.50 for Rent on 2025-03-03 15:05."
                + " Received by Ann (Ref: 1)", text(screen, R.id.etSMS));
    }

    @Test
    public void emptyCompanyLinesAndSignatureAndUnreadableDatesStayAsTheyAre() {
        // Saving blank company details hides every company line and the logo.
        db.updateCompanyDetails(new CompanyDetails());
        Receipt r = db.getReceiptById(id);
        r.setDate("someday");
        r.setSignature(null);
        db.updateReceipt(r);
        // The changed receipt is inserted again, and the insert gets id 2, the id opened below.
        db.insertReceipt(r);
        ViewReceiptActivity screen = view("2");
        assertEquals(View.GONE, screen.findViewById(R.id.txtCompanyName).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.txtWebsite).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imageViewLogo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgSignature).getVisibility());
        // A date the screen cannot parse is shown unchanged. Without the layout setting, text
        // aligns to the start.
        assertEquals("someday", text(screen, R.id.etDate));
        assertEquals(View.TEXT_ALIGNMENT_TEXT_START, screen.findViewById(R.id.etFrom).getTextAlignment());
    }

    @Test
    public void fieldChangesRebuildTheReceiptText() {
        ViewReceiptActivity screen = view(id);
        // Typing fires the field's watcher, which rebuilds the receipt text at once.
        type(screen, R.id.etFor, "Books");
        assertTrue(text(screen, R.id.etSMS).contains(" for Books on "));
    }

    @Test
    public void datePickerAndTimePickerWriteTheirFields() {
        ViewReceiptActivity screen = view(id);
        // The month is zero-based, so 0 gives January.
        pickDateAndTime(screen, 2024, 0, 9, 8, 30);
        assertEquals("09-JAN-2024", text(screen, R.id.etDate));
        assertEquals("08:30", text(screen, R.id.etTime));
    }

    @Test
    public void viewAsTextOpensTheTextScreen() {
        ViewReceiptActivity screen = view(id);
        click(screen, R.id.btnView);
        // Row 0 of the view dialog opens the text screen.
        choose(0);
        Intent intent = opened(screen, ViewReceiptSMSActivity.class);
        Activity textScreen = start(ViewReceiptSMSActivity.class, intent);
        assertEquals(text(screen, R.id.etSMS), text(textScreen, R.id.txtSMS));
        // The title ends with the receipt's serial.
        assertTrue(textScreen.getTitle().toString().endsWith(" 1"));
    }

    @Test
    public void viewAsImageSharesTheCapturedLayout() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewReceiptActivity screen = view(id);
        click(screen, R.id.btnView);
        // Row 1 captures the layout as a JPEG and shares it.
        choose(1);
        Intent image = chosen(screen);
        assertEquals("image/jpeg", image.getType());
        assertNotNull(image.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearmenu).getVisibility());
    }

    /** Android's PDF writer has no backend on the host: pages draw on a plain canvas, writeTo writes a header. */
    @Implements(PdfDocument.class)
    public static class HostPdfDocument {
        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // Page has no public constructor, so it is built by reflection around a new Canvas
            // that the drawing code can paint on.
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ClassParameter.from(Canvas.class, new Canvas()), ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            // These fixed header bytes are the whole file content that the PDF test compares.
            out.write("%PDF-1.4".getBytes());
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    @Config(shadows = HostPdfDocument.class)
    public void pdfIsMadeAfterTheStorageGrantThenSavedWhereChosenAndShared() {
        ViewReceiptActivity screen = view(id);
        // No storage permission is granted here, so row 2 (PDF) first asks for it.
        click(screen, R.id.btnShare);
        choose(2);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // After the grant the screen asks where to save, with ACTION_CREATE_DOCUMENT.
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, save.getAction());
        // The suggested name is "Cash-Receipt-", the serial, a dash and twelve digits, then
        // ".pdf".
        assertTrue(save.getStringExtra(Intent.EXTRA_TITLE).matches("Cash-Receipt-1-\\d{12}\\.pdf"));

        Uri uri = Uri.parse("content://documents/receipt.pdf");
        // An array so the anonymous stream can record that close was called.
        boolean[] closed = {false};
        ByteArrayOutputStream file = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        // The content resolver returns this stream when the screen opens the chosen uri for
        // writing.
        shadowOf(screen.getContentResolver()).registerOutputStream(uri, file);
        // Request code 1000 carries the chosen uri. The screen then writes the PDF into the
        // stream, closes it and shares it.
        screen.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("%PDF-1.4", file.toString());
        assertTrue(closed[0]);
        Intent shared = chosen(screen);
        assertEquals("application/pdf", shared.getType());
        assertEquals(uri, shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareAsTextSendsTheReceiptText() {
        ViewReceiptActivity screen = view(id);
        click(screen, R.id.btnShare);
        choose(0);
        Intent text = chosen(screen);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("Cash Receipt 1", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(screen, R.id.etSMS), text.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Records what the app hands to Android's print service. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static, so the test can read what the shadow recorded. It stays null until print is
         * called.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = name;
            // Returns no job. The test checks only the name passed in.
            return null;
        }
    }

    @Test
    @Config(shadows = RecordingPrintManager.class)
    public void printPreviewShowsTheReceiptPageAndPrintsIt() {
        setting("DateFormat", "yyyy-MM-dd");
        ViewReceiptActivity screen = view(id);
        // The preview button opens PrintHtmlActivity. The Classic menu item opens it again with
        // the receipt id.
        click(screen, R.id.btnPrintPreview);
        Intent intent = opened(screen, PrintHtmlActivity.class);
        shadowOf(screen).clickMenuItem(R.id.mnuTemplateClassic);
        assertEquals(id, opened(screen, PrintHtmlActivity.class).getStringExtra("id"));

        PrintHtmlActivity preview = start(PrintHtmlActivity.class, intent);
        WebView page = preview.findViewById(R.id.webView);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Corner Shop"));
        assertTrue(html.contains("Received from: Bob"));
        // The "<" after each value checks that the value ends where its HTML element ends.
        assertTrue(html.contains("Date: 2025-03-03<"));
        assertTrue(html.contains("Amount: EUR 12.50<"));
        assertFalse(html.contains("VOID"));
        // Printing starts only once the page has finished loading, and the job is named after the
        // serial.
        assertNull(RecordingPrintManager.jobName);
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertEquals("Cash Receipt 1", RecordingPrintManager.jobName);
    }

    @Test
    public void templateModernReopensTheViewScreen() {
        ViewReceiptActivity screen = view(id);
        shadowOf(screen).clickMenuItem(R.id.mnuTemplateModern);
        // The Modern menu item reopens the view screen for the same id.
        assertEquals(id, opened(screen, ViewReceiptActivity.class).getStringExtra("id"));
    }

    @Test
    public void editWritesTheNewValuesThatTheViewThenShows() {
        setting("DateFormat", "yyyy-MM-dd");
        ViewReceiptActivity screen = view(id);
        shadowOf(screen).clickMenuItem(R.id.mnuEdit);
        // The edit screen shows the stored date in the DateFormat setting.
        EditReceiptActivity edit = start(EditReceiptActivity.class, opened(screen, EditReceiptActivity.class));
        assertEquals("Bob", text(edit, R.id.etFrom));
        assertEquals("2025-03-03", text(edit, R.id.etDate));
        type(edit, R.id.etFrom, "Bobby");
        type(edit, R.id.etAmount, "");
        click(edit, R.id.btnSave);
        // An empty amount blocks the save with a toast. The screen stays open and the database is
        // unchanged.
        assertEquals("Please enter amount?", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("Bob", db.getReceiptById(id).getReceivedFrom());

        // The locale changes before the second save. The typed 2023-12-01 is stored as dd-MMM-yyyy
        // with the German month abbreviation, "01-Dez.-2023".
        RuntimeEnvironment.setQualifiers("de-rDE");
        type(edit, R.id.etAmount, "20.5");
        type(edit, R.id.etDate, "2023-12-01");
        click(edit, R.id.btnSave);
        assertTrue(edit.isFinishing());
        assertEquals("Cash Receipt has been updated.", ShadowToast.getTextOfLatestToast());
        assertEquals("01-Dez.-2023", db.getReceiptById(id).getDate());
        assertEquals("20.5", db.getReceiptById(id).getAmount());

        Intent replacing = opened(edit, ViewReceiptActivity.class);
        // The view is reopened with FLAG_ACTIVITY_CLEAR_TOP, so the old view screen above it in
        // the stack is replaced.
        assertTrue((replacing.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ViewReceiptActivity again = start(ViewReceiptActivity.class, replacing);
        assertEquals("Bobby", text(again, R.id.etFrom));
        // Under the German locale the stored "20.5" is shown as "20,50". The payment method is
        // kept.
        assertEquals("20,50", text(again, R.id.etAmount));
        assertEquals("Cheque", text(again, R.id.etMethodOfPayment));
    }

    @Test
    public void voidMarksTheReceiptAndHidesVoidAndEdit() {
        ViewReceiptActivity screen = view(id);
        shadowOf(screen).clickMenuItem(R.id.mnuVoid);
        confirm();
        assertTrue(screen.isFinishing());
        // Void sets the receipt's void flag to "1" after the confirmation and finishes the screen.
        assertEquals("1", db.getReceiptById(id).getVoidFlag());

        ViewReceiptActivity again = view(id);
        assertEquals(View.VISIBLE, again.findViewById(R.id.txtIsVoid).getVisibility());
        // A void receipt shows the void label and an amount of 0.00.
        assertEquals("0.00", text(again, R.id.etAmount));
        RoboMenu menu = new RoboMenu(again);
        // The menu is inflated by hand so that onPrepareOptionsMenu can be checked: it hides Void
        // and Edit and keeps Delete.
        again.getMenuInflater().inflate(R.menu.viewactivitymenu, menu);
        again.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.mnuVoid).isVisible());
        assertFalse(menu.findItem(R.id.mnuEdit).isVisible());
        assertTrue(menu.findItem(R.id.mnuDelete).isVisible());
    }

    @Test
    public void deleteRemovesTheReceiptAfterConfirmation() {
        ViewReceiptActivity screen = view(id);
        shadowOf(screen).clickMenuItem(R.id.mnuDelete);
        confirm();
        assertTrue(screen.isFinishing());
        // After the delete, the lookup returns a receipt whose id is null, not null itself.
        assertNull(db.getReceiptById(id).getId());
    }

    @Test
    public void duplicateAndPrintShowTheirToasts() {
        ViewReceiptActivity screen = view(id);
        shadowOf(screen).clickMenuItem(R.id.mnuDuplicate);
        assertEquals("Duplicate", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(R.id.mnuPrint);
        assertEquals("Print Selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageShareAsksForStorageAndFollowsTheAnswer() {
        // Runs the shared permission test on the view screen, which asks with the same request
        // code 1.
        shareImageAsksForStorageAndFollowsTheAnswer(view(id));
    }
}
