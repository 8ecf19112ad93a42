/*
 * Shows a cash receipt form that opens as a blank new receipt and, when the launching intent
 * carries an "id" extra, is refilled from the database and made read-only. Whenever a watched
 * field or the payment spinner changes, updateReceiptText rebuilds a one-sentence receipt message
 * in etSMS. The View and Share dialogs export that message as text, as an image captured from the
 * main layout, or as a one-page PDF saved through the system save screen. Image and PDF first need
 * write-storage permission, and after a grant the permission callback resumes the export recorded
 * in exportChoice. The PDF document is held in pdfDocument from generatePdf until onActivityResult
 * writes or drops it, and voidedFlag decides which menu items appear.
 */
package com.dalvitix.americancashreceipt;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.database.DatabaseHelper;
import helpers.LayoutCapture;

import model.CompanyDetails;
import model.Receipt;

import utils.DateUtil;
import settings.AppSettings;

import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ViewReceiptActivity extends AppCompatActivity {

    /**
     * Header lines and the void marker are plain text views; etMethodOfPayment is the view whose
     * text the receipt message uses for the payment method.
     */
    TextView txtCompanyName, txtAddress, txtTaxid, txtEmailid, txtWebsite, txtContactNumber,etCurrencyview,txtIsVoid,etMethodOfPayment;
    EditText etSMS,etDate,etTime;
    Spinner spinner,spinnerCurrencySettings;
    TextView etSerial,etFrom,etAmount,etFor,etBy,etCurrency;
    /**
     * Starts as the stored default currency and, for a stored receipt, is replaced by that
     * receipt's currency; equalsIgnoreCase is called on it, so it must never be null.
     */
    String currency;
    String layoutDirection;
    Button btnShare,btnPrintPreview, btnView;
    ImageView imgSignature,imageViewLogo;
    ArrayAdapter<CharSequence> adapterCurrency;
    /**
     * Becomes "1" only when a stored receipt carries void flag "1"; onPrepareOptionsMenu reads it
     * to hide the Void and Edit items.
     */
    String voidedFlag = "0";
    String defaultByName;
    /**
     * The date field's click listener refers to this field but is set before the field is
     * assigned; this works because the field is read only on a click, after onCreate has assigned
     * it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener;


    /**
     * Returns the "Currency" preference, the key that saveCurrency writes, or "" when none is
     * stored; both branches return the same string, so the result is never null.
     */
    private String loadCurrency() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String  currencyId = prefs.getString("Currency", "");
        if(currencyId.equalsIgnoreCase("")) return "";

        return currencyId;
    }

    /**
     * Returns the "DefaultByName" preference, or "" when it is missing; fillNewReceipt puts it in
     * the Received By field of a new receipt.
     */
    private String loadDefaultByName() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String name = prefs.getString("DefaultByName", "");
        if(name.equalsIgnoreCase("")) return "";

        return name;
    }



    /**
     * Each text change in the given view rebuilds the message through updateReceiptText; etSMS
     * itself is never passed here, so writing the message does not trigger another rebuild.
     */
    private void addTextWatcher(final TextView myTextView){
        myTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateReceiptText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Parses the "Usage" preference as an int and widens it to long; a missing value gives 0,
     * while text that is not a whole number, or a number outside int range, throws
     * NumberFormatException.
     */
    private long loadUsage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String  usage = prefs.getString("Usage", "");
        if(usage.equalsIgnoreCase("")) return 0;

        long currentUsage =  Integer.parseInt(usage);



        return currentUsage;
    }

    /**
     * Binds the currency list to the currency spinner; every later getPosition on adapterCurrency
     * depends on this having run, which fillNewReceipt ensures before the stored-receipt branch of
     * onCreate needs it.
     */
    private void setupCurrencyAdapter() {
        adapterCurrency = ArrayAdapter.createFromResource(this,
                R.array.currency_list, R.layout.spinner_text);
        adapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrencySettings.setAdapter(adapterCurrency);
    }


    /**
     * Holds a loaded interstitial; it is null before loading finishes, after a failed load and
     * once the ad has been shown, and each place that shows it checks for null first.
     */
    private InterstitialAd interstitialAd;
    private AdView adView;

    /**
     * Sets the ad request configuration, starts the ads SDK and asks for one interstitial; loading
     * finishes later on a callback, so a share or print started before then just logs and goes on
     * without an ad.
     */
    private void loadInterstitialAd(){
        // register the test devices so they get test ads
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("8F8996E4EE40EAD4143B4EDCBCE92D44", "4D4E121DBF7603E59547B24DCC770C41")).build());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load callback decides the field's state: success stores the ad, failure clears it.
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Called when an ad is loaded.
                ViewReceiptActivity.this.interstitialAd = interstitialAd;

                Log.i("hh", "onAdLoaded");

                // The full-screen callbacks only log, except that showing the ad clears the field.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                         ViewReceiptActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                Log.i("hgh",loadAdError.getMessage());
                // A failed load leaves the field null, and every show site then skips the ad.
                ViewReceiptActivity.this.interstitialAd = null;
            }
        });
    }

    /**
     * Fills the payment method spinner from paymentmethod_list; the stored-receipt branch of
     * onCreate searches this same array to find the index it selects.
     */
    private void setupPaymentSpinner() {
        ArrayAdapter<CharSequence> paymentAdapter = ArrayAdapter.createFromResource(this,
                R.array.paymentmethod_list, android.R.layout.simple_spinner_item);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(paymentAdapter);
    }

    /**
     * Created in onCreate before fillNewReceipt, which reads the next serial through it.
     */
    DatabaseHelper dbHelper;
    /**
     * Null means a new receipt is being entered; otherwise it is the stored receipt's id, used in
     * the PDF file name, passed to the print, text and edit screens, and checked before the
     * currency choice is saved as a default.
     */
    String receiptId;

    /**
     * Resets the form for a new receipt with today's date and time, the next serial and default
     * currency and name. onCreate calls it in every case, so the stored-receipt branch depends on
     * the spinner adapters it sets up and then overwrites its values.
     */
    private void fillNewReceipt(){

        Date myDate;
        int serial;

        // set the title to show we are adding a new receipt
        setTitle("Add New Cash Receipt");

        // Day, short month name and year in the default locale, upper-cased so the month name is
        // in capitals; the date picker later writes the same pattern.
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
        myDate = new Date();
        String strDate = sdfDate.format(myDate);
        etDate.setText(strDate.toUpperCase());

        // A 24-hour clock, so a quarter past two in the afternoon shows as 14:15.
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());
        myDate = new Date();
        String strTime = sdfTime.format(myDate);
        etTime.setText(strTime);

        // get the next serial number
        serial = dbHelper.getNextReceiptId();
        // The serial comes from the database and is shown read-only, since etSerial is disabled
        // just below.
        etSerial.setText(String.valueOf(serial));

        etFrom.setText("");
        etAmount.setText("");
        etFor.setText("");
        etSMS.setText("");
        // These setText calls do not rebuild the message, because onCreate attaches the text
        // watchers only after this method returns.
        etCurrency.setText(this.currency);
        etBy.setText(this.defaultByName);
        spinner.setSelection(0);

        etSerial.setEnabled(false);
        etFrom.setEnabled(true);
        etBy.setEnabled(true);
        etAmount.setEnabled(true);
        etDate.setEnabled(true);
        etTime.setEnabled(true);
        etFrom.setEnabled(true);
        etFor.setEnabled(true);
        spinner.setEnabled(true);
        etSMS.setEnabled(true);
        etCurrency.setEnabled(true);
        spinnerCurrencySettings.setEnabled(true);
        etFrom.requestFocus();

        // Reloads the default so the spinner can select it; for a stored receipt the value is
        // replaced later in onCreate.
        currency = loadCurrency();

        setupCurrencyAdapter();

        // With no stored default the spinner keeps its first entry; otherwise the entry whose text
        // matches the stored string exactly is selected.
        if (!currency.equalsIgnoreCase("")) {
            int spinnerPosition = adapterCurrency.getPosition(currency);
            spinnerCurrencySettings.setSelection(spinnerPosition);
        }

    }



    /**
     * Stores the choice under "Currency", the key loadCurrency reads; apply writes it to disk in
     * the background.
     */
    private void saveCurrency(String id) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString("Currency", String.valueOf(id));
        edit.apply();
    }

    /**
     * Joins the payment method, payer, currency, amount, purpose, date, time, receiver and serial
     * into one sentence, e.g. Cash, Tenant, USD, 50.00, Rent, 14:15, Office and 7 give "Received
     * in Cash from Tenant the amount of USD 50.00 for Rent on " plus the date and "14:15. Received
     * by Office (Ref: 7)".
     */
    private void updateReceiptText(){
        //set the text for the SMS
        String sms = "Received in " + etMethodOfPayment.getText().toString() + " from " + etFrom.getText() + " the amount of " + etCurrency.getText() + " " + etAmount.getText() +
                " for " + etFor.getText() + " on " + etDate.getText() + " " + etTime.getText() + ". Received by " + etBy.getText() + " (Ref: " + etSerial.getText() + ")" ;
        // etSMS has no watcher, so this write ends the chain of updates.
        etSMS.setText(sms);
    }

    /**
     * Captures the main layout as a bitmap, stores it in the media library and offers it through
     * the share chooser, showing the interstitial first when one is ready.
     */
    private void shareImage(){
        LinearLayoutCompat menuLayout = findViewById(R.id.linearmenu);
        // The menu bar is hidden during the capture so its buttons do not appear in the image,
        // then shown again straight after.
        menuLayout.setVisibility(View.GONE);

//Generate bitmap from Android Layout
        LinearLayout mainLayout = findViewById(R.id.lineralayoutmain);
        // RGB_565 keeps no alpha channel and uses two bytes per pixel.
        Bitmap bitmap = LayoutCapture.capture(mainLayout, Bitmap.Config.RGB_565);
        menuLayout.setVisibility(View.VISIBLE);

//Create Bitmap Uri
        Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, "Image Description" + " - " + Calendar.getInstance().getTime(), null));

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, bmpUri);
        // The ad and the chooser are started one after the other, so the chooser is already open
        // behind the ad.
        if (interstitialAd != null) {
            interstitialAd.show(ViewReceiptActivity.this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Turns stored image bytes into a bitmap; BitmapFactory returns null for bytes it cannot
     * decode, and both callers check the bytes for null before calling.
     */
    private Bitmap decodeImage(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }


    /**
     * Tests write-storage permission, which both the image and PDF exports ask for before they
     * run.
     */
    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(ViewReceiptActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 is the one onRequestPermissionsResult checks to resume the export.
     */
    private void requestStoragePermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(ViewReceiptActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //And finally ask for the permission
        ActivityCompat.requestPermissions(ViewReceiptActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
    }

    /**
     * Loads the layout's banner ad; loadInterstitialAd runs right after this in onCreate and sets
     * its own request configuration, so that one is in effect last.
     */
    private void loadBannerAd(){
        // register the test device so it gets test ads
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("8F8996E4EE40EAD4143B4EDCBCE92D44")).build());

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner view comes from the layout, so this must run after setContentView.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        // Both listener methods only call the parent implementation.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    /**
     * Opens the system save screen with a suggested name made from the receipt id and a
     * yyyyMMddHHmm timestamp, such as Cash-Receipt-12- followed by the timestamp and .pdf; on a
     * new receipt the id is null and the name shows "null".
     */
    void createPdfFile(){
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The type is octet-stream, while the .pdf extension comes only from the suggested name.
        intent.setType("application/octet-stream");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        intent.putExtra(Intent.EXTRA_TITLE, "Cash-Receipt-" + receiptId + "-" + sdf.format(new Date()) + ".pdf");
        // Request code 1000 is the one onActivityResult handles to write the PDF.
        startActivityForResult(intent, 1000);
    }

    /**
     * Builds a one-page PDF whose page size equals the captured layout in pixels, then asks the
     * user where to save it. The document stays open in pdfDocument until onActivityResult writes
     * it, or finds the save cancelled, and closes it.
     */
    void generatePdf(){
        // The same layout that shareImage captures; here the menu bar is not hidden first.
        LinearLayout mainLayout = findViewById(R.id.lineralayoutmain);

        Bitmap bitmap = LayoutCapture.capture(mainLayout, Bitmap.Config.RGB_565);
//canvas for drawing our content
        Canvas canvas = new Canvas(bitmap);
//instance of android native library pdf class
        pdfDocument = new PdfDocument();
//page description - the size of the bitmap, page No. 1
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
//instance of android pdf page class with page info mapped
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
//drawBitmap method to draw our bitmap on pdf file
        page.getCanvas().drawBitmap(bitmap, 0, 0, new Paint());
//closes the page
        pdfDocument.finishPage(page);

        // Nothing is written here; the document is saved only once the user has picked a location.
        createPdfFile();
    }

    /**
     * Set by generatePdf and written and closed in onActivityResult.
     */
    PdfDocument pdfDocument;

    // The last choice in the view or share dialog (1 image, 2 PDF), followed after a storage grant.
    int exportChoice;

    /**
     * Writes the pending PDF to the location the user picked, then offers it through a share
     * chooser; any result code other than 1000 is passed on unhandled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            if (requestCode == 1000) {

                //you can now write bytes to this uri
                Uri uri = data.getData();
                // The try-with-resources closes the stream on success and on failure; a URI that
                // cannot be opened throws an IOException, caught below.
                try (OutputStream outputStream = getContentResolver().openOutputStream(uri)) {
                    pdfDocument.writeTo(outputStream);
                    Toast.makeText(this, "PDF SAVED has been saved!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("application/pdf");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The read grant lets the app chosen to receive the file open the URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Choose an app"));

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "PDF could not be saved.", Toast.LENGTH_SHORT).show();
                }
                // The document is closed whether or not the write worked, so each new PDF export
                // must call generatePdf again for a fresh one.
                pdfDocument.close();
            }
        } else if (requestCode == 1000 && pdfDocument != null) {
            // The save-as screen was cancelled; the document is released unwritten.
            pdfDocument.close();
        }

    }

    /**
     * Order matters here: views are bound, defaults loaded, the database and payment spinner set
     * up, the form reset, a stored receipt loaded if there is one, and only then are text watchers
     * and listeners attached, so loading does not set off a rebuild for every field. Ads load
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_receipt_activity);

        // get the item passed
        Intent intent = getIntent();

        // get the id of the receipt to show
        receiptId = intent.getStringExtra("id");

        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtAddress = findViewById(R.id.txtAddress);
        txtTaxid = findViewById(R.id.txtTaxid);
        txtEmailid = findViewById(R.id.txtEmailid);
        txtContactNumber = findViewById(R.id.txtContactNumber);
        txtWebsite = findViewById(R.id.txtWebsite);
        txtIsVoid=findViewById(R.id.txtIsVoid);

        spinner = findViewById(R.id.spinner);
        etSMS = findViewById(R.id.etSMS);



        etSerial = findViewById(R.id.etSerial);
        etDate = findViewById(R.id.etDate);
        etTime = findViewById(R.id.etTime);
        etFrom = findViewById(R.id.etFrom);
        etAmount = findViewById(R.id.etAmount);
        etFor = findViewById(R.id.etFor);
        etBy = findViewById(R.id.etBy);
        etCurrencyview = findViewById(R.id.etCurrencyview);
        etCurrency = findViewById(R.id.etCurrency);

        etMethodOfPayment = findViewById(R.id.etMethodOfPayment);
        EditText etFromid = findViewById(R.id.etFromid);
        spinnerCurrencySettings = findViewById(R.id.spinnerCurrencySettings);
        btnShare = findViewById(R.id.btnShare);
        btnPrintPreview = findViewById(R.id.btnPrintPreview);
        imageViewLogo = findViewById(R.id.imageViewLogo);
        imgSignature = findViewById(R.id.imgSignature);
        btnView = findViewById(R.id.btnView);

        loadUsage();

        // The default currency and name must be loaded before fillNewReceipt, which writes them
        // into the form.
        currency = loadCurrency();
        defaultByName = loadDefaultByName();


        // create an instance of our database handler
        dbHelper = new DatabaseHelper(this);

        // setup the payment mesthod spinner
        setupPaymentSpinner();

        // Runs in both modes; the view branch below then replaces its values.
        fillNewReceipt();

        // hide all fields that are not required
        txtAddress.setVisibility(View.GONE);
        txtCompanyName.setVisibility(View.GONE);
        txtEmailid.setVisibility(View.GONE);
        txtTaxid.setVisibility(View.GONE);
        txtContactNumber.setVisibility(View.GONE);
        txtWebsite.setVisibility(View.GONE);
        txtIsVoid.setVisibility(View.GONE);
        etSMS.setText("");

        // A setting of "Right", in any letter case, aligns the main fields to the text end; any
        // other value aligns them to the start.
        layoutDirection= AppSettings.getLayoutDirection(this);

        if(layoutDirection.equalsIgnoreCase("Right")) {
            etFrom.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            etCurrencyview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            etAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            etFor.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            etBy.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            etMethodOfPayment.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
        else {
            etFrom.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            etCurrencyview.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            etAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            etFor.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            etBy.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            etMethodOfPayment.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        // we have an id then we are not adding a new receipt but viewing the receipt
        if (receiptId != null) {
            // set the title to show we are viewing a receipt
            setTitle("View Receipt");
            CompanyDetails companyDetails;
            // The company record supplies the logo and the header lines shown above the receipt.
            companyDetails = dbHelper.getCompanyDetails();

            // Without a stored logo the image view is removed from the layout.
            if(companyDetails.getLogo()!=null) {
                Bitmap bitmap = decodeImage(companyDetails.getLogo());
                imageViewLogo.setImageBitmap(bitmap);
            }else{
                imageViewLogo.setVisibility(View.GONE);
            }

            // hide all fields that are not required
            txtAddress.setVisibility(View.GONE);
            txtCompanyName.setVisibility(View.GONE);
            txtEmailid.setVisibility(View.GONE);
            txtTaxid.setVisibility(View.GONE);
            txtContactNumber.setVisibility(View.GONE);
            // Each company field follows the same rule: null leaves the line hidden as set above,
            // an empty string hides it, and any other value shows it with its label.
            if (companyDetails.getCompanyName() != null) {
                if (companyDetails.getCompanyName().equals("")) {
                    txtCompanyName.setVisibility(View.GONE);
                } else {
                    txtCompanyName.setVisibility(View.VISIBLE);
                    txtCompanyName.setText(companyDetails.getCompanyName());
                }
            }
            if (companyDetails.getAddress() != null) {
                if (companyDetails.getAddress().equals("")) {
                    txtAddress.setVisibility(View.GONE);
                } else {
                    txtAddress.setVisibility(View.VISIBLE);
                    txtAddress.setText("Address: "+companyDetails.getAddress());
                }
            }

            if (companyDetails.getEmailId() != null) {
                if (companyDetails.getEmailId().equals("")) {
                    txtEmailid.setVisibility(View.GONE);
                } else {
                    txtEmailid.setVisibility(View.VISIBLE);
                    txtEmailid.setText("Email: "+companyDetails.getEmailId());
                }
            }


            if (companyDetails.getWebsite() != null) {
                if (companyDetails.getWebsite().equals("")) {
                    txtWebsite.setVisibility(View.GONE);
                } else {
                    txtWebsite.setVisibility(View.VISIBLE);
                    txtWebsite.setText("Website: "+companyDetails.getWebsite());
                }
            }

            if (companyDetails.getTaxId() != null) {
                if (companyDetails.getTaxId().equals("")) {
                    txtTaxid.setVisibility(View.GONE);
                } else {
                    txtTaxid.setVisibility(View.VISIBLE);

                    // The tax id label comes from settings instead of a fixed word.
                    txtTaxid.setText(AppSettings.getTaxIdLabel(this)+": "+companyDetails.getTaxId());
                }
            }

            if (companyDetails.getContactNumber()!= null) {
                if (companyDetails.getContactNumber().toString().equals("")) {
                    txtContactNumber.setVisibility(View.GONE);
                } else {
                    txtContactNumber.setVisibility(View.VISIBLE);
                    txtContactNumber.setText("Contact: "+companyDetails.getContactNumber());
                }
            }


            // The stored receipt's values replace the new-receipt defaults; the watchers are not
            // attached yet, so the message is built once at the end of this branch.
            Receipt rec = dbHelper.getReceiptById(receiptId);
            etSerial.setText(rec.getId());
            etFrom.setText(rec.getReceivedFrom());
            etBy.setText(rec.getReceivedBy());

            // Amount is parsed as double and shown with two decimals in the default locale, e.g.
            // 12.5 becomes 12.50. A value that is not a number throws NumberFormatException.
            String amount = String.format("%.2f", Double.valueOf(rec.getAmount().toString()));
            etAmount.setText(amount);
            // The date is stored as dd-MMM-yyyy and converted to the format chosen in settings for
            // display.
            String date =DateUtil.formatDate("dd-MMM-yyyy",AppSettings.getDateFormat(this),String.valueOf(rec.getDate()));
            etDate.setText(date);
            etTime.setText(rec.getTime());
            etFor.setText(rec.getReceivedFor());

            // Without a stored signature the image view is removed.
            if(rec.getSignature()!=null) {
                Bitmap bitmap = decodeImage(rec.getSignature());
                imgSignature.setImageBitmap(bitmap);
            }else{
                imgSignature.setVisibility(View.GONE);
            }

            etCurrency.setText(rec.getCurrency());
            // The field now holds the receipt's currency, so the spinner below selects that entry
            // instead of the default.
            this.currency = rec.getCurrency();


            etCurrencyview.setText(rec.getCurrency());


            if (!currency.equalsIgnoreCase("")) {
                int spinnerPosition = adapterCurrency.getPosition(this.currency);
                // When this selection reaches the spinner listener set later, receiptId is not
                // null, so a stored receipt's currency is never saved as the default.
                spinnerCurrencySettings.setSelection(spinnerPosition);
            }

            // A flag of "1" shows the void marker and sets voidedFlag, which hides Void and Edit
            // in the menu.
            if (rec.getVoidFlag()!=null) {

                if (rec.getVoidFlag().equals("1")) {
                    voidedFlag = "1";
                    if(voidedFlag.equals("1")) {
                        txtIsVoid.setVisibility(View.VISIBLE);
                    }
                }
            }

            Log.d("test",rec.getMethod().toString());

            // The message reads this text view, so the stored method appears in the rebuilt
            // message.
            etMethodOfPayment.setText(rec.getMethod().toString());
            // setup the payment mesthod spinner
            ArrayAdapter<CharSequence> paymentAdapter = ArrayAdapter.createFromResource(this,
                    R.array.paymentmethod_list, android.R.layout.simple_spinner_item);

            // A second adapter over the same array is built only to find the index of the stored
            // method, which matches the spinner's own adapter because both use paymentmethod_list.
            int spinnerPosition = paymentAdapter.getPosition(rec.getMethod().toString());
            spinner.setSelection(spinnerPosition);


            // Every input is disabled, so a stored receipt can be viewed and exported but not
            // changed here.
            etSerial.setEnabled(false);
            etFrom.setEnabled(false);
            etBy.setEnabled(false);
            etAmount.setEnabled(false);
            etDate.setEnabled(false);
            etTime.setEnabled(false);
            etFrom.setEnabled(false);
            etFor.setEnabled(false);
            etCurrency.setEnabled(false);
            spinner.setEnabled(false);
            etSMS.setEnabled(false);
            spinnerCurrencySettings.setEnabled(false);

            // Builds the message once from the loaded values, since no watcher has been attached
            // yet.
            updateReceiptText();
        }

        etFrom.requestFocus();

        // add the listeners to all the textboxes so we will change the text invite
        addTextWatcher(etSerial);
        addTextWatcher(etDate);
        addTextWatcher(etTime);
        addTextWatcher(etFrom);
        addTextWatcher(etAmount);
        addTextWatcher(etFor);
        addTextWatcher(etBy);
        addTextWatcher(etCurrency);




        // listener for payment spinner
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                updateReceiptText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // listener for choose date
        etDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //get the calander
                Calendar calendar = Calendar.getInstance();
                //get the current year, month, date
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                //create a new dialog and pass the reference and values to it
                DatePickerDialog datePickerDialog = new DatePickerDialog(ViewReceiptActivity.this,dateSetListener,
                        year,month,date);
                // The dialog window gets a plain white background.
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                //show the dialog
                datePickerDialog.show();
            }
        });

        // Writes the picked day in the same upper-case dd-MMM-yyyy form that fillNewReceipt uses;
        // the watcher on etDate then rebuilds the message.
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // set the selected date to the calendar instance
                Calendar calendar = Calendar.getInstance();
                // The picker's month is zero-based, like Calendar.MONTH, so it is passed through
                // unchanged.
                calendar.set(Calendar.YEAR,year);
                calendar.set(Calendar.MONTH,month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // we don't care about the time
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.HOUR_OF_DAY, 0);


                // Only the day is formatted below, so the time fields set above do not appear in
                // the text.
                Date d = calendar.getTime();



                //return the formatted date
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                String strDate = sdf.format(d);

                // set the date text
                etDate.setText(strDate.toUpperCase());

            }
        };

        // set the dialog for choosing time
        etTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minutes = calendar.get(Calendar.MINUTE);

                // The final false argument gives a 12-hour picker, but the result is written in
                // 24-hour form, so 2:15 PM becomes 14:15; the watcher on etTime then rebuilds the
                // message.
                TimePickerDialog timePickerDialog = new TimePickerDialog(ViewReceiptActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        Calendar calendar = Calendar.getInstance();
                        // the picker reports the hour of the day (0-23)
                        calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendar.set(Calendar.MINUTE, selectedMinute);
                        Date d = calendar.getTime();
                        String strDate = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(d);
                        etTime.setText(strDate);
                    }
                },hour,minutes,false);

                timePickerDialog.show();
            }
        });


        // Offers the receipt as text, image or PDF, matching indexes 0, 1 and 2 of the list below.
        btnView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

                CharSequence[] items = new CharSequence[] {"SMS/Text", "Image","PDF"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewReceiptActivity.this);
                // The dialog cannot be dismissed by tapping outside it; only a choice or Cancel
                // closes it.
                builder.setCancelable(false);
                builder.setTitle("View as");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /* The 'which' argument contains the index position
                         * of the selected item
                         */
                        exportChoice = which;
                        switch (which) {
                            case 0:
                                // The text choice opens a separate screen with the message and the
                                // receipt id.
                                Intent viewsms = new Intent(getApplicationContext(), ViewReceiptSMSActivity.class);
                                viewsms.putExtra("sms", etSMS.getText().toString());
                                viewsms.putExtra("id", receiptId);
                                startActivity(viewsms);
                                break;
                            case 1:
                                // Without permission the export waits; onRequestPermissionsResult
                                // starts it after a grant.
                                if (hasStoragePermission()) {
                                    shareImage();
                                } else {
                                    requestStoragePermission();
                                }
                                break;
                            case 2:
                                if (hasStoragePermission()) {
                                    generatePdf();
                                } else {
                                    requestStoragePermission();
                                }
                                break;
                        }
                    }
                });
                builder.setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }

        });


        // Same three choices as the View dialog, except that the text choice goes straight to the
        // system share chooser.
        btnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                CharSequence[] items = new CharSequence[] {"SMS/Text", "Image","PDF"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewReceiptActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Share as");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /* The 'which' argument contains the index position
                         * of the selected item
                         */
                        exportChoice = which;
                        switch (which) {
                            case 0:
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                String msgBody = etSMS.getText().toString();
                                // The subject carries the serial, e.g. "Cash Receipt 12".
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Cash Receipt " + etSerial.getText());
                                sendIntent.putExtra(Intent.EXTRA_TEXT, msgBody);
                                sendIntent.setType("text/plain");
                                if (interstitialAd != null) {
                                    interstitialAd.show(ViewReceiptActivity.this);
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                }
                                startActivity(Intent.createChooser(sendIntent, "Share via"));
                                break;
                            case 1:
                                if (hasStoragePermission()) {
                                    shareImage();
                                } else {
                                    requestStoragePermission();
                                }
                                break;
                            case 2:
                                if (hasStoragePermission()) {
                                    generatePdf();
                                } else {
                                    requestStoragePermission();
                                }
                                break;

                        }
                    }
                });
                builder.setNegativeButton(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                builder.show();
            }

        });

        // Opens the print screen for this receipt, showing the interstitial first when one is
        // loaded.
        btnPrintPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PrintHtmlActivity.class);
                intent.putExtra("id",receiptId);
                if (interstitialAd != null) {
                    interstitialAd.show(ViewReceiptActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                startActivity(intent);

            }
        });


        // Each selection on a new receipt is saved as the default currency; a stored receipt's own
        // currency is not. It is copied into the currency field, which in turn rebuilds the
        // receipt text through its watcher.
        spinnerCurrencySettings.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (receiptId == null) {
                    saveCurrency(spinnerCurrencySettings.getSelectedItem().toString());
                }
                etCurrency.setText(spinnerCurrencySettings.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Both ad loads start after every view and listener is ready.
        loadBannerAd();
        loadInterstitialAd();
    }


    /**
     * The menu holds the delete, duplicate, edit, print, template and void items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.viewactivitymenu, menu);


        return true;
    }


    /**
     * Delete and Void ask for confirmation and then close this screen; Duplicate and Print only
     * show a toast; Edit and the two templates open another screen with the same receipt id.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id)
        {
            case R.id.mnuDelete:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);

                builder.setTitle("Delete this Cash Receipt?");
                builder.setPositiveButton(getString(R.string.delete),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // create a new empty receipt object
                                Receipt receipt = new Receipt();
                                // set the receipt serial to the txt Serial
                                receipt.setId(etSerial.getText().toString());
                                // call the delete method on the database handler
                                dbHelper.deleteReceipt(receipt);
                                // return to the views in list to Receipts list
                                finish();
                            }
                        });
                builder.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // user doesn't want to delete exit
                            }
                        });
                builder.show();
                return true;
            // Only a toast is shown for this item.
            case R.id.mnuDuplicate:
                Toast.makeText(getApplicationContext(), "Duplicate", Toast.LENGTH_LONG).show();
                return true;
            case R.id.mnuEdit:
                Intent intent = new Intent(getApplicationContext(), EditReceiptActivity.class);
                intent.putExtra("id", receiptId);
                startActivity(intent);
                return true;
            case R.id.mnuPrint:
                Toast.makeText(getApplicationContext(), "Print Selected", Toast.LENGTH_LONG).show();
                return true;
            case R.id.mnuTemplateClassic:
                Intent classic = new Intent(getApplicationContext(), PrintHtmlActivity.class);
                classic.putExtra("id", receiptId);
                if (interstitialAd != null) {
                    interstitialAd.show(ViewReceiptActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

                startActivity(classic);
                return true;
            case R.id.mnuTemplateModern:
                // The modern template reopens this same activity with the receipt id, so a new
                // instance starts in view mode on top of this one.
                Intent modern = new Intent(getApplicationContext(), ViewReceiptActivity.class);
                modern.putExtra("id", receiptId);
                if (interstitialAd != null) {
                    interstitialAd.show(ViewReceiptActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

                startActivity(modern);
                return true;
            case R.id.mnuVoid:
                // create a dialog to warn the user they are about to void the receipt
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setCancelable(true);

                alertDialog.setTitle("Void this Cash Receipt?");
                alertDialog.setPositiveButton(getString(R.string.myvoid),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // create a new empty receipt object
                                Receipt receipt= new Receipt();
                                // set the receipt serial to the txt Serial
                                receipt.setId(etSerial.getText().toString());
                                // call the void method on the database handler
                                dbHelper.voidReceipt(receipt);
                                // return to the views in list to Receipts list
                                finish();
                            }
                        });
                alertDialog.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // user doesn't want to void so leave the receipt as it is
                            }
                        });
                alertDialog.show();
                return true;
        }

        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Runs each time the menu is about to be shown, so it reflects voidedFlag as set in onCreate;
     * both items must exist in the inflated menu, or findItem returns null.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if(voidedFlag.equals("1")) {
            menu.findItem(R.id.mnuVoid).setVisible(false);
            menu.findItem(R.id.mnuEdit).setVisible(false);
        }else{
            menu.findItem(R.id.mnuVoid).setVisible(true);
            menu.findItem(R.id.mnuEdit).setVisible(true);
        }
        return true;
    }


    /**
     * Request code 1 matches requestStoragePermission. After a grant it continues with the export
     * that the user chose: the PDF, or else the image share.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            // An empty result array means the request was interrupted, and it is handled as a
            // refusal.
            if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                //This block will execute after you grant the permissions
                Toast.makeText(this,
                        "Permission granted now you can read the storage",Toast.LENGTH_LONG).show();
                // Choice 2 resumes the PDF and any other choice the image share; choice 0 never
                // asks for permission, so it does not reach here.
                if (exportChoice == 2) {
                    generatePdf();
                } else {
                    shareImage();
                }
            }else{
                //The permissions are not granted
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }
    }
}
