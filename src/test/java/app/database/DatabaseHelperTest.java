/*
 * Checks DatabaseHelper against Robolectric's Android SQLite. It covers a fresh database's seed
 * data and upgrades from two older schema versions. It tests storing, reading, updating, voiding,
 * deleting, searching, summing and CSV export for receipts, customers, items, payment vouchers and
 * the company row. Each test starts from a new helper and expects no user rows. The upgrade test
 * instead replaces the file with a hand-built old one. The receipt and voucher builders fill fixed
 * values, so expected lines and sums can be written out literally.
 */
package app.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import model.CompanyDetails;
import model.Customer;
import model.Item;
import model.PaymentVoucher;
import model.Receipt;

/**
 * Robolectric supplies an application context and a working SQLite on the JVM, so DatabaseHelper
 * runs unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private Context context;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The helper opens, and creates if needed, its database through this context.
        db = new DatabaseHelper(context);
    }

    /**
     * Sets every field but id and void flag, which the insert supplies. Only sender, amount and
     * purpose vary, so CSV lines and searches can be predicted.
     */
    static Receipt receipt(String from, String amount, String forWhat) {
        Receipt r = new Receipt();
        r.setReceivedFrom(from);
        r.setReceivedBy("Ann");
        r.setReceivedFor(forWhat);
        r.setAmount(amount);
        r.setMethod("Cash");
        r.setDate("18-Dec-2026");
        r.setTime("10:15");
        r.setCurrency("USD");
        return r;
    }

    /**
     * Reduces a list to its ids in order, so sort order can be asserted as a list.
     */
    private static List<String> ids(List<Receipt> receipts) {
        List<String> ids = new ArrayList<>();
        for (Receipt r : receipts) {
            ids.add(r.getId());
        }
        return ids;
    }

    @Test
    public void freshDatabaseHasEveryTableAndTheSeededCurrencies() {
        List<String> codes = db.getCurrencyCodes();
        // The seeded currency count, with USD appearing only once.
        assertEquals(151, codes.size());
        assertEquals(codes.indexOf("USD"), codes.lastIndexOf("USD"));
        assertEquals(0, db.getReceipts().size());
        assertEquals(0, db.getCustomers().size());
        assertEquals(0, db.getItems().size());
        assertEquals(0, db.getPaymentVouchers().size());
        // The company row exists from the start with an empty name, so getCompanyDetails never
        // needs a first insert.
        assertEquals("", db.getCompanyDetails().getCompanyName());
    }

    @Test
    public void olderSchemasAreUpgradedInPlaceAndKeepTheirRows() {
        // Builds version 14, then version 15, which differs only by a signature column in both
        // tables.
        for (int version = 14; version <= 15; version++) {
            // Uses the file name the helper opens. Deleting first keeps the loop's rounds apart.
            context.deleteDatabase("SQLiteDatabase.db");
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("SQLiteDatabase.db"), null);
            String signature = version == 15 ? ", signature blob" : "";
            old.execSQL("CREATE TABLE RECEIPTS (id INTEGER PRIMARY KEY AUTOINCREMENT, rdate TEXT, rcurrency TEXT,"
                    + " rtime TEXT, rfrom TEXT, ramount REAL, rfor TEXT, rby TEXT, rmethod TEXT, rfromid TEXT,"
                    + " voidme TEXT, header TEXT, footer TEXT" + signature + ")");
            old.execSQL("CREATE TABLE COMPANYDETAILS (companyname text, personname text, address text, taxid text,"
                    + " emailid text, contactnumber text, logo blob" + signature + ")");
            old.execSQL("INSERT INTO RECEIPTS (rfrom, ramount, voidme) VALUES ('Old Customer', 12.5, '0')");
            old.execSQL("INSERT INTO COMPANYDETAILS (companyname) VALUES ('Old Shop')");
            // Setting the version below the helper's own makes the next open run the upgrade path.
            old.setVersion(version);
            old.close();

            // The first read through this helper upgrades the hand-built file.
            db = new DatabaseHelper(context);
            assertEquals("Old Customer", db.getReceiptById("1").getReceivedFrom());
            CompanyDetails cd = db.getCompanyDetails();
            assertEquals("Old Shop", cd.getCompanyName());
            // Columns the old schema lacked come back null, not empty, while old rows keep their
            // values.
            assertNull(cd.getWebsite());
            cd.setWebsite("shop.example");
            cd.setSignature(new byte[]{1, 2});
            db.updateCompanyDetails(cd);
            db.updateCompanySignature(cd);
            assertEquals("shop.example", db.getCompanyDetails().getWebsite());
            Receipt signed = receipt("New", "1", "x");
            signed.setSignature(new byte[]{3});
            // Shows a signature column on RECEIPTS exists after upgrading from version 14 too.
            assertArrayEquals(new byte[]{3}, db.getReceiptById(String.valueOf(db.insertReceipt(signed))).getSignature());
        }
    }

    @Test
    public void receiptsAreStoredReadUpdatedVoidedAndDeleted() {
        // On an empty table the next receipt id is 1. After two inserts it is 3.
        assertEquals(1, db.getNextReceiptId());
        long first = db.insertReceipt(receipt("Bob", "10.00", "Rent"));
        long second = db.insertReceipt(receipt("Carl", "12345.67", "Books"));
        assertEquals(3, db.getNextReceiptId());

        Receipt read = db.getReceiptById(String.valueOf(first));
        assertEquals("Bob", read.getReceivedFrom());
        assertEquals("Ann", read.getReceivedBy());
        assertEquals("Rent", read.getReceivedFor());
        // Compared as a number, since the stored "10.00" need not read back with the same digits.
        assertEquals(10.0, Double.parseDouble(read.getAmount()), 0);
        assertEquals("Cash", read.getMethod());
        assertEquals("18-Dec-2026", read.getDate());
        assertEquals("10:15", read.getTime());
        assertEquals("USD", read.getCurrency());
        assertEquals("0", read.getVoidFlag());

        Receipt changed = receipt("Bobby", "11.00", "Rent May");
        changed.setId(String.valueOf(first));
        db.updateReceipt(changed);
        assertEquals("Bobby", db.getReceiptById(String.valueOf(first)).getReceivedFrom());
        assertEquals("Carl", db.getReceiptById(String.valueOf(second)).getReceivedFrom());
        assertEquals("12345.67", db.getReceiptById(String.valueOf(second)).getAmount());

        // Voiding keeps the row but sets the flag to "1" and the amount to 0.
        db.voidReceipt(changed);
        Receipt voided = db.getReceiptById(String.valueOf(first));
        assertEquals("1", voided.getVoidFlag());
        assertEquals(0.0, Double.parseDouble(voided.getAmount()), 0);
        // getReceipts lists newest first and still includes voided receipts.
        assertEquals(List.of(String.valueOf(second), String.valueOf(first)), ids(db.getReceipts()));

        db.deleteReceipt(changed);
        // A missing id yields a Receipt with null fields, not null itself.
        assertNull(db.getReceiptById(String.valueOf(first)).getId());
        assertEquals(List.of(String.valueOf(second)), ids(db.getReceipts()));
        // Deleting receipt 1 leaves the next id at 3.
        assertEquals(3, db.getNextReceiptId());
    }

    @Test
    public void receiptSearchSumsAndTotals() {
        db.insertReceipt(receipt("Bob", "12345.67", "Rent"));
        db.insertReceipt(receipt("Carl", "12345.67", "Books for Bob"));
        Receipt voided = new Receipt();
        voided.setId(String.valueOf(db.insertReceipt(receipt("Bobby", "7", "Tea"))));
        db.voidReceipt(voided);

        // The search matches the sender and purpose text: "Bob" finds Bob, "Books for Bob" and
        // Bobby, newest first, the voided one included.
        assertEquals(List.of("3", "2", "1"), ids(db.searchReceipts("Bob", "", "")));
        assertEquals(List.of("1"), ids(db.searchReceipts("Ren", "", "")));
        // "12345" matches the amount text, so receipt 3 with amount 7 is not listed.
        assertEquals(List.of("2", "1"), ids(db.searchReceipts("12345", "", "")));
        // 12345.67 + 12345.67 = 24691.34. The voided receipt adds 0 because voiding zeroed its
        // amount.
        assertEquals(24691.34, db.sumReceiptsMatching("Bob", "", ""), 0);
        assertEquals(0, db.sumReceiptsMatching("nobody", "", ""), 0);
        assertEquals(24691.34, db.getTotalReceipts(), 0);
    }

    @Test
    public void csvExportHasAHeaderAndOneLineAReceiptNewestFirst() {
        // With no receipts the export is this header line alone, matched exactly, with no trailing
        // newline.
        assertEquals("ID,Receieved From, Received By, Date,Time,Amount,Method of Payment,For,Currency,Is Void",
                db.exportReceiptsCsv());
        db.insertReceipt(receipt("Bob", "10.5", "Rent"));
        db.insertReceipt(receipt("Carl", "1234567.5", "Books"));
        String[] lines = db.exportReceiptsCsv().split("\n");
        assertEquals(3, lines.length);
        // Amounts come out as stored numbers, not padded to two decimals: 10.5 stays 10.5.
        assertEquals("2,Carl,Ann,18-Dec-2026,10:15,1234567.5,Cash,Books,USD,0", lines[1]);
        assertEquals("1,Bob,Ann,18-Dec-2026,10:15,10.5,Cash,Rent,USD,0", lines[2]);

        db.insertReceipt(receipt("Dee, Ltd", "3", "Pens \"blue\"\nand ink"));
        // A field holding a comma, quote or newline is wrapped in quotes, with inner quotes
        // doubled. An embedded newline is kept inside the quotes, and 3 is written as 3.0.
        assertTrue(db.exportReceiptsCsv().contains(
                "\n3,\"Dee, Ltd\",Ann,18-Dec-2026,10:15,3.0,Cash,\"Pens \"\"blue\"\"\nand ink\",USD,0\n2,Carl,"));
    }

    @Test
    public void customersAreStoredFoundUpdatedAndDeleted() {
        Customer ann = new Customer();
        ann.setName("Ann Lee");
        ann.setPhone("555");
        ann.setEmail("ann@example.com");
        ann.setId(String.valueOf(db.insertCustomer(ann)));
        Customer bo = new Customer();
        bo.setName("Bo Chan");
        bo.setId(String.valueOf(db.insertCustomer(bo)));

        // getCustomers lists newest first, so Bo, inserted last, is at index 0.
        assertEquals("Bo Chan", db.getCustomers().get(0).getName());
        assertEquals("Ann Lee", db.getCustomers().get(1).getName());
        assertEquals("ann@example.com", db.getCustomerById(ann.getId()).getEmail());
        assertEquals(1, db.searchCustomers("Lee", "", "").size());
        // Substring search across the space between first and last name.
        assertEquals("Ann Lee", db.searchCustomers("n L", "", "").get(0).getName());

        ann.setPhone("777");
        db.updateCustomer(ann);
        assertEquals("777", db.getCustomerById(ann.getId()).getPhone());
        assertEquals("Bo Chan", db.getCustomerById(bo.getId()).getName());

        db.deleteCustomer(ann);
        assertEquals(1, db.getCustomers().size());
        // As with receipts, a deleted id yields a Customer with null fields.
        assertNull(db.getCustomerById(ann.getId()).getId());
    }

    @Test
    public void itemsAreStoredAndListedNewestFirst() {
        Item pen = new Item();
        pen.setItemName("Pen");
        pen.setItemDesc("Blue pen");
        pen.setUnitPrice("1.50");
        long penId = db.insertItem(pen);
        Item pad = new Item();
        pad.setItemName("Pad");
        db.insertItem(pad);

        List<Item> items = db.getItems();
        assertEquals(2, items.size());
        // Newest first, so Pad is first and Pen second.
        assertEquals("Pad", items.get(0).getItemName());
        assertEquals(String.valueOf(penId), items.get(1).getId());
        assertEquals("Blue pen", items.get(1).getItemDesc());
        assertEquals("1.50", items.get(1).getUnitPrice());
    }

    /**
     * Inserts the voucher but does not set its id, so tests fetch by id "1" instead.
     */
    private PaymentVoucher voucher(String to, String amount, String forWhat) {
        PaymentVoucher pv = new PaymentVoucher();
        pv.setPaidTo(to);
        pv.setPaidBy("Ann");
        pv.setPaidFor(forWhat);
        pv.setAmount(amount);
        pv.setPaidMethod("Cheque");
        pv.setDate("18-Dec-2026");
        pv.setTime("09:00");
        pv.setCurrency("EUR");
        db.insertPaymentVoucher(pv);
        return pv;
    }

    @Test
    public void paymentVouchersAreStoredFoundSummedAndDeleted() {
        voucher("Power Co", "40", "Electricity");
        voucher("Water Co", "15.25", "Water for Power Co");

        assertEquals(2, db.getPaymentVouchers().size());
        // The first voucher in a fresh table gets id 1.
        PaymentVoucher first = db.getPaymentVoucherById("1");
        assertEquals("Power Co", first.getPaidTo());
        assertEquals("Ann", first.getPaidBy());
        assertEquals("Electricity", first.getPaidFor());
        assertEquals("Cheque", first.getPaidMethod());
        assertEquals("EUR", first.getCurrency());
        assertEquals("18-Dec-2026", first.getDate());
        assertEquals("09:00", first.getTime());

        // "Power" matches Power Co as payee and the second voucher's purpose text.
        assertEquals(2, db.searchPaymentVouchers("Power", "", "").size());
        assertEquals("Water Co", db.searchPaymentVouchers("Wat", "", "").get(0).getPaidTo());
        // 40 + 15.25 = 55.25, allowing small floating error.
        assertEquals(55.25, db.sumPaymentsMatching("Power", "", ""), 0.001);
        assertEquals(15.25, db.sumPaymentsMatching("Wat", "", ""), 0.001);
        assertEquals(55.25, db.getTotalPayments(), 0.001);

        // Only the id is needed to delete; first came from getPaymentVoucherById.
        db.deletePaymentVoucher(first);
        assertEquals(1, db.getPaymentVouchers().size());
        assertEquals(15.25, db.getTotalPayments(), 0.001);
    }

    @Test
    public void companyDetailsKeepOneRowThatUpdatesAndTakesASignature() {
        CompanyDetails cd = db.getCompanyDetails();
        // A second read must not add a row. The count check at the end depends on this.
        db.getCompanyDetails();
        cd.setCompanyName("Corner Shop");
        cd.setAddress("1 Main St");
        cd.setTaxId("T-9");
        cd.setEmailId("shop@example.com");
        cd.setContactNumber("555");
        cd.setWebsite("shop.example");
        cd.setWhatsappNumber("556");
        cd.setPersonName("Ann");
        cd.setLogo(new byte[]{9});
        db.updateCompanyDetails(cd);
        // The signature is saved by its own update call, after the other fields.
        cd.setSignature(new byte[]{7, 8});
        db.updateCompanySignature(cd);

        CompanyDetails read = db.getCompanyDetails();
        assertEquals("Corner Shop", read.getCompanyName());
        assertEquals("1 Main St", read.getAddress());
        assertEquals("T-9", read.getTaxId());
        assertEquals("shop@example.com", read.getEmailId());
        assertEquals("555", read.getContactNumber());
        assertEquals("shop.example", read.getWebsite());
        assertEquals("556", read.getWhatsappNumber());
        assertEquals("Ann", read.getPersonName());
        assertArrayEquals(new byte[]{9}, read.getLogo());
        assertArrayEquals(new byte[]{7, 8}, read.getSignature());
        SQLiteDatabase raw = db.getReadableDatabase();
        // Fixes the one-row rule: reads and updates must never add company rows.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(raw, "COMPANYDETAILS"));
    }

    @Test
    public void currencySymbolsComeFromTheSeed() {
        assertEquals("\u20ac", db.getCurrencySymbol("EUR"));
        assertEquals("$", db.getCurrencySymbol("USD"));
        // A seeded code with no symbol gives null, while XXX gives an empty string. Callers must
        // handle both, as AppSettings does by turning null into "".
        assertNull(db.getCurrencySymbol("MGA"));
        assertEquals("", db.getCurrencySymbol("XXX"));
        assertTrue(db.getCurrencyCodes().contains("ZWL"));
    }
}
