/*
 * Loads one stored receipt into an edit form and writes the edited form back. onCreate reads the
 * id extra and fills the payment-method spinner. It then fills each field from getReceiptById,
 * turning the stored date into the display pattern. The save handler checks the amount and builds
 * a fresh Receipt from the fields, with the date turned back and the amount reformatted. It calls
 * updateReceipt, then opens the view screen for the same id and closes itself.
 */
package com.dalvitix.americancashreceipt;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.database.DatabaseHelper;

import model.Receipt;
import settings.AppSettings;
import utils.DateUtil;

/**
 * Edits a stored receipt, given by the "id" extra. The date is shown in the DateFormat setting and
 * stored as dd-MMM-yyyy. Save writes the fields back and opens the view screen for the receipt in
 * place of the one that opened this screen.
 */
public class EditReceiptActivity extends AppCompatActivity {

    DatabaseHelper dbHelper;
    /**
     * The id extra as text. It loads the receipt, keys the update and is passed on to the view
     * screen.
     */
    String receiptId;
    EditText etDate, etTime, etFrom, etCurrency, etAmount, etFor, etBy;
    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_receipt_activity);
        setTitle("Edit Receipt");

        receiptId = getIntent().getStringExtra("id");
        dbHelper = new DatabaseHelper(this);

        etDate = findViewById(R.id.etDate);
        etTime = findViewById(R.id.etTime);
        etFrom = findViewById(R.id.etFrom);
        etCurrency = findViewById(R.id.etCurrency);
        etAmount = findViewById(R.id.etAmount);
        etFor = findViewById(R.id.etFor);
        etBy = findViewById(R.id.etBy);
        spinner = findViewById(R.id.spinner);
        Button btnSave = findViewById(R.id.btnSave);

        // The adapter is attached before the saved method is selected below, because getPosition
        // looks the method up in this same adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.paymentmethod_list, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        Receipt rec = dbHelper.getReceiptById(receiptId);
        // Converts from the stored pattern to the display pattern. With DateFormat set to
        // dd/MM/yyyy, a stored 18-Dec-2026 shows as 18/12/2026. Text that does not parse is shown
        // as stored.
        etDate.setText(DateUtil.formatDate("dd-MMM-yyyy", AppSettings.getDateFormat(this), rec.getDate()));
        etTime.setText(rec.getTime());
        etFrom.setText(rec.getReceivedFrom());
        etCurrency.setText(rec.getCurrency());
        etAmount.setText(rec.getAmount());
        etFor.setText(rec.getReceivedFor());
        etBy.setText(rec.getReceivedBy());
        // getPosition matches the stored method text against the entries of the payment method
        // list.
        spinner.setSelection(adapter.getPosition(rec.getMethod()));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty amount is stopped here, and the handler returns before anything is
                // written.
                if (TextUtils.isEmpty(etAmount.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please enter amount?", Toast.LENGTH_SHORT).show();
                    etAmount.requestFocus();
                    return;
                }
                // A new Receipt is built rather than reusing rec, so only the fields set below
                // carry values into updateReceipt.
                Receipt r = new Receipt();
                r.setId(receiptId);
                // The reverse of the load step, with the patterns swapped. The row keeps the
                // dd-MMM-yyyy form whatever the DateFormat setting is, and text not in the display
                // pattern is stored as typed.
                r.setDate(DateUtil.formatDate(AppSettings.getDateFormat(EditReceiptActivity.this), "dd-MMM-yyyy",
                        etDate.getText().toString()));
                r.setTime(etTime.getText().toString());
                r.setReceivedFrom(etFrom.getText().toString());
                r.setCurrency(etCurrency.getText().toString());
                // Kept with two decimals and a decimal point, as a new receipt is.
                r.setAmount(String.format(Locale.US, "%.2f", Double.parseDouble(etAmount.getText().toString())));
                r.setReceivedFor(etFor.getText().toString());
                r.setReceivedBy(etBy.getText().toString());
                // Stores the label text of the chosen entry, the same text getPosition matches
                // when the form is filled.
                r.setMethod(spinner.getSelectedItem().toString());
                dbHelper.updateReceipt(r);
                Toast.makeText(getApplicationContext(), "Cash Receipt has been updated.", Toast.LENGTH_SHORT).show();

                Intent i = new Intent(getApplicationContext(), ViewReceiptActivity.class);
                i.putExtra("id", receiptId);
                // If a view screen is already in this task, CLEAR_TOP closes the screens above it
                // and the new view screen takes its place. Back then does not reach a copy showing
                // the old values, and finish() removes this edit screen too.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }
}
