package com.dalvitix.americancashreceipt;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the receipt text given in the "sms" extra for the receipt in the "id" extra.
 */
public class ViewReceiptSMSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_receipt_sms_activity);
        setTitle("Cash Receipt " + getIntent().getStringExtra("id"));

        TextView txtSMS = findViewById(R.id.txtSMS);
        txtSMS.setText(getIntent().getStringExtra("sms"));
    }
}
