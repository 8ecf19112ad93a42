/*
 * Shows a tappable list of customer names and returns the chosen row to the caller. onCreate calls
 * loadRows, which ListAllSelectItemActivity overrides to list items instead, before building the
 * adapter on names. A tap sends back RESULT_OK with the id and name found at the tapped position.
 */
package com.dalvitix.americancashreceipt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.DatabaseHelper;
import model.Customer;

/**
 * Lists the customers; tapping one returns its id and name in the "cid" and "cname" extras.
 */
public class ListAllSelectCustomerActivity extends AppCompatActivity {

    /**
     * ids and names are parallel: index i of each belongs to the same row, so loadRows must add to
     * both lists every time.
     */
    final List<String> ids = new ArrayList<>();
    final List<String> names = new ArrayList<>();

    /**
     * Fills ids and names, row by row, with what the list offers.
     */
    protected void loadRows(DatabaseHelper dbHelper) {
        // Appends to the lists, so a second call would list every row twice.
        for (Customer customer : dbHelper.getCustomers()) {
            ids.add(customer.getId());
            names.add(customer.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_all_select_activity);

        // Must run before the adapter is built below, because the adapter wraps the names list as
        // filled here.
        loadRows(new DatabaseHelper(this));

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped position indexes both lists, which holds only while they stay
                // parallel.
                data.putExtra("cid", ids.get(position));
                data.putExtra("cname", names.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
