package com.dalvitix.americancashreceipt;

import app.database.DatabaseHelper;
import model.Item;

/**
 * Lists the items; tapping one returns its id and name in the "cid" and "cname" extras.
 */
public class ListAllSelectItemActivity extends ListAllSelectCustomerActivity {

    @Override
    protected void loadRows(DatabaseHelper dbHelper) {
        for (Item item : dbHelper.getItems()) {
            ids.add(item.getId());
            names.add(item.getItemName());
        }
    }
}
