/*
 * Builds a receipt page as an HTML string from the company row and the receipt row and loads it
 * into a WebView. When the page has finished loading, it starts a print job from the WebView's
 * print adapter. buildHtml and the page listener both test receiptId: with no id the page is a
 * short notice and no print job starts. An empty company or receipt field leaves out its whole
 * line.
 */
package com.dalvitix.americancashreceipt;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseHelper;
import model.CompanyDetails;
import model.Receipt;
import settings.AppSettings;
import utils.DateUtil;

/**
 * Shows the receipt in the "id" extra as an HTML page and hands the page to Android's print
 * service once it has loaded. Without an id (a receipt not saved yet) there is nothing to print.
 */
public class PrintHtmlActivity extends AppCompatActivity {

    String receiptId;

    /**
     * Returns one paragraph of label plus value. A null or empty value drops the label as well.
     * Only the value is HTML-escaped, so a label must already be valid HTML text.
     */
    private static String line(String label, String value) {
        if (value == null || value.equals("")) {
            return "";
        }
        return "<p>" + label + TextUtils.htmlEncode(value) + "</p>";
    }

    String buildHtml() {
        // With no id, the placeholder page is loaded, and onPageFinished, which checks the same
        // field, starts no print job.
        if (receiptId == null) {
            return "<html><body><p>Save the receipt to preview it.</p></body></html>";
        }
        // The company row and the receipt are read fresh each time the page is built.
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        CompanyDetails cd = dbHelper.getCompanyDetails();
        Receipt r = dbHelper.getReceiptById(receiptId);
        // The VOID heading appears only when the flag is exactly "1". The amount line is never
        // dropped, since currency, space and amount are joined before line() tests for empty. The
        // amount is printed with two decimals in the device's default locale: 1234.5 becomes
        // 1234.50, or 1234,50 where the locale uses a decimal comma.
        return "<html><body>"
                + line("", cd.getCompanyName())
                + line("Address: ", cd.getAddress())
                + line(AppSettings.getTaxIdLabel(this) + ": ", cd.getTaxId())
                + line("Email: ", cd.getEmailId())
                + line("Website: ", cd.getWebsite())
                + line("Contact: ", cd.getContactNumber())
                + "<h2>Cash Receipt</h2>"
                + ("1".equals(r.getVoidFlag()) ? "<h2>VOID</h2>" : "")
                + line("Receipt No.: ", r.getId())
                + line("Date: ", DateUtil.formatDate("dd-MMM-yyyy", AppSettings.getDateFormat(this), r.getDate()))
                + line("Time: ", r.getTime())
                + line("Received from: ", r.getReceivedFrom())
                + line("Amount: ", r.getCurrency() + " " + String.format("%.2f", Double.valueOf(r.getAmount())))
                + line("For: ", r.getReceivedFor())
                + line("Payment method: ", r.getMethod())
                + line("Received by: ", r.getReceivedBy())
                + "</body></html>";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_html_activity);
        setTitle("Print Preview");

        // Must be set before the page loads, since buildHtml and the listener both read it.
        receiptId = getIntent().getStringExtra("id");

        final WebView webView = findViewById(R.id.webView);
        // The client is set before loading so that its onPageFinished sees this load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (receiptId != null) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    String jobName = "Cash Receipt " + receiptId;
                    // For id 7 the job is named "Cash Receipt 7". The default print attributes
                    // leave page size and the other settings to the print dialog.
                    printManager.print(jobName, view.createPrintDocumentAdapter(jobName),
                            new PrintAttributes.Builder().build());
                }
            }
        });
        // No base URL is given, so the page holds only what is inline in the string.
        webView.loadDataWithBaseURL(null, buildHtml(), "text/html", "UTF-8", null);
    }
}
