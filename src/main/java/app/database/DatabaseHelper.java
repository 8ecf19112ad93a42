/*
 * Stores the app's bookkeeping records in one SQLite database through Android's SQLiteOpenHelper:
 * receipts, payment vouchers, customers, items, a currency lookup table and a company-details
 * table meant to hold one row. The platform calls onCreate on a database with no stored version,
 * which runs createTables. It calls onUpgrade when the stored version is below `version`, and
 * upgradeTables then runs the per-version ALTER and CREATE steps before calling createTables. The
 * data methods each open the database through getReadableDatabase into the shared `database`
 * field, run their SQL, map cursor rows onto model objects and then close the database. Amounts
 * are formatted by readAmount, and exportReceiptsCsv quotes its text cells through csvCell.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import model.CompanyDetails;
import model.Customer;
import model.Item;
import model.PaymentVoucher;
import model.Receipt;

/**
 * SQLite helper holding receipts, payment vouchers, customers, vendors,
 * items, currencies and the company details.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name of the database on the device. Changing it makes the helper open a different,
     * empty file, which then goes through onCreate rather than onUpgrade.
     */
    private static final String DATABASE_NAME = "SQLiteDatabase.db";
    /**
     * Schema version handed to SQLiteOpenHelper. When the file's stored version is lower, the
     * platform calls onUpgrade with that stored value as oldV, so a new step added to
     * upgradeTables only runs if this number is raised to match its threshold. A fresh install
     * goes through onCreate and is recorded at this version directly.
     */
    private static final int version = 16;
    /**
     * Reassigned by each data method from getReadableDatabase and closed before that method
     * returns. It keeps only the handle from the most recent call.
     */
    private SQLiteDatabase database;
    /**
     * Kept for the Toast.makeText calls in insertPaymentVoucher and updateReceipt. No other method
     * here reads it.
     */
    Context context;
    /**
     * Applied only by the version-8 step of upgradeTables. A database whose COMPANYDETAILS came
     * from createCompanyDetails already has logo, so this ALTER fails there as a duplicate column
     * and the failure is only logged.
     */
    private String alterCompanyLogo = "ALTER TABLE COMPANYDETAILS  ADD COLUMN logo blob";
    /**
     * Run by both the version-10 and version-12 steps. For a database that passes through both,
     * the second run fails as a duplicate column, and that step's catch logs it.
     */
    private String alterReceiptVoid = "ALTER TABLE RECEIPTS  ADD COLUMN voidme string";
    /**
     * Used with alterCompanySignature in the version-15 step. It comes first in that try block, so
     * it still runs when the company ALTER after it fails.
     */
    private String alterReceiptSignature = "ALTER TABLE RECEIPTS  ADD COLUMN signature string";
    private String alterCompanySignature = "ALTER TABLE COMPANYDETAILS  ADD COLUMN signature blob";
    /**
     * These two ALTERs make up the version-16 step, in this order. If website already exists, the
     * first one throws and the whatsappnumber ALTER is skipped for that step.
     */
    private String alterCompanyWebsite = "ALTER TABLE COMPANYDETAILS  ADD COLUMN website string";
    private String alterCompanyWhatsapp = "ALTER TABLE COMPANYDETAILS  ADD COLUMN whatsappnumber string";

    /**
     * Has no key column. The code treats the table as a single row: getCompanyDetails inserts an
     * empty row when the table is empty, and the two update methods pass an empty WHERE clause,
     * which changes every row. Both createTables and the version-6 upgrade step use this full
     * column list.
     */
    private String createCompanyDetails = "CREATE TABLE COMPANYDETAILS (companyname text, " +
            "personname text, " +
            "address text, " +
            "taxid text, " +
            "emailid text, " +
            "contactnumber text, " +
            "logo blob, " +
            "signature blob, " +
            "website text, " +
            "whatsappnumber text)";

    /**
     * The tab characters inside the string count as whitespace to SQLite. Because id uses
     * AUTOINCREMENT, SQLite records the highest id ever given in sqlite_sequence, which
     * getNextReceiptId reads. ramount is REAL and is read back through readAmount. voidme holds
     * the text "0" or "1", written by insertReceipt and voidReceipt.
     */
    private String createReceipts = "CREATE TABLE RECEIPTS (id\t        INTEGER PRIMARY KEY AUTOINCREMENT," +
            "rdate\t    TEXT," +
            "rcurrency  TEXT," +
            "rtime\t    TEXT," +
            "rfrom\t    TEXT, " +
            "ramount\tREAL," +
            "rfor\t    TEXT," +
            "rby\t    TEXT," +
            "rmethod\tTEXT, " +
            "rfromid    TEXT, " +
            "voidme     TEXT," +
            "header     TEXT," +
            "footer     TEXT," +
            "signature blob);";

    /**
     * amount is REAL, so it is summed with getDouble and formatted with readAmount. Column order
     * here does not matter to the code, because every read looks columns up by name.
     */
    private String createPaymentVoucher = "CREATE TABLE PAYMENT_VOUCHER ( id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "pdate\tTEXT,  " +
            "ptime\tTEXT,  " +
            "paidby TEXT,  " +
            "paidto TEXT,  " +
            "amount REAL,  " +
            "paidfor TEXT,  " +
            "paidmethod TEXT,  " +
            "paidtoid TEXT,  " +
            "paidcurrency TEXT);";

    /**
     * id is an AUTOINCREMENT integer that the readers fetch as text. cname is the only column that
     * searchCustomers matches against.
     */
    private String createCustomers = "CREATE TABLE CUSTOMERS (id\tINTEGER PRIMARY KEY AUTOINCREMENT," +
            "\tcname\tTEXT, " +
            "cphone TEXT," +
            "\tcemail\tTEXT);";

    private String createVendors = "CREATE TABLE VENDORS (id\tINTEGER PRIMARY KEY AUTOINCREMENT," +
            "\tcname\tTEXT, " +
            "cphone TEXT," +
            "\tcemail\tTEXT);";

    /**
     * UnitPrice is TEXT, so prices are stored and returned exactly as given, without being parsed.
     * The column names are mixed case, and insertItem's lowercase keys still match because SQLite
     * column names are case-insensitive.
     */
    private String createItems = "CREATE TABLE ITEMS ( id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ItemName\tTEXT,  " +
            "ItemDesc\tTEXT,  " +
            "UnitPrice TEXT);";

    /**
     * The header and footer ALTERs make up the version-13 step. A fresh install gets both columns
     * directly from createReceipts.
     */
    private String alterReceiptHeader = "ALTER TABLE RECEIPTS  ADD COLUMN header string";
    private String alterReceiptFooter = "ALTER TABLE RECEIPTS  ADD COLUMN footer string";

    /**
     * ISO has no uniqueness constraint. One currency code can therefore appear on several rows,
     * one per country, which is why getCurrencyCodes selects DISTINCT and getCurrencySymbol can
     * see more than one matching row.
     */
    private String createCurrency = "CREATE TABLE CURRENCY ( id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ISO\tTEXT,  " +
            "symbol\tTEXT,  " +
            "code\tinteger,  " +
            "currencydesc\tTEXT,  " +
            "countryname TEXT)";

    /**
     * A single multi-row INSERT with one row per currency and country pair, so codes such as USD
     * and EUR appear many times. The MGA and UZS rows have a NULL symbol, and getCurrencySymbol
     * returns null for those codes. The doubled single quote inside one country name is SQL's
     * escape for a quote within a string literal.
     */
    private String insertCurrencies = "INSERT INTO currency (iso,symbol,code,currencydesc,countryname) VALUES " +
            " ('AED','\u062f.\u0625',784,'UAE Dirham','UAE'), ('AFN','Af',971,'Afghani','Afghanistan'), ('ALL','L',8,'Lek','Albania'), ('AMD','\u0534',51,'Armenian Dram','Armenia'), " +
            "('AOA','Kz',973,'Kwanza','Angola'), ('ARS','$',32,'Argentine Peso','Argentina'), ('AUD','$',36,'Australian Dollar','Australia'), ('AUD','$',36,'Australian Dollar','Kiribati'), " +
            "('AUD','$',36,'Australian Dollar','Coconut Islands'), ('AUD','$',36,'Australian Dollar','Nauru'), ('AUD','$',36,'Australian Dollar','Tuvalu'), ('AWG','\u0192',533,'Aruban Guilder/Florin','Aruba'), " +
            "('AZN','\u043c\u0430\u043d',944,'Azerbaijanian Manat','Azerbaijan'), ('BAM','\u041a\u041c',977,'Konvertibilna Marka','Bosnia and Herzegovina'), ('BBD','$',52,'Barbados Dollar','Barbados'), ('BDT','\u09f3',50,'Taka','Bangladesh'), " +
            "('BGN','\u043b\u0432',975,'Bulgarian Lev','Bulgaria'), ('BHD','\u0628.\u062f',48,'Bahraini Dinar','Bahrain'), ('BIF','\u20a3',108,'Burundi Franc','Burundi'), ('BMD','$',60,'Bermudian Dollar','Bermuda'), " +
            "('BND','$',96,'Brunei Dollar','Brunei'), ('BOB','Bs.',68,'Boliviano','Bolivia'), ('BRL','R$',986,'Brazilian Real','Brazil'), ('BSD','$',44,'Bahamian Dollar','Bahamas'), " +
            "('BTN','Nu',64,'Ngultrum','Bhutan'), ('BWP','P',72,'Pula','Botswana'), ('BYN','Br',933,'Belarusian Ruble','Belarus'), ('BZD','$',84,'Belize Dollar','Belize'), " +
            "('CAD','$',124,'Canadian Dollar','Canada'), ('CDF','\u20a3',976,'Congolese Franc','Congo (Kinshasa)'), ('CHF','\u20a3',756,'Swiss Franc','Lichtenstein'), ('CHF','\u20a3',756,'Swiss Franc','Switzerland'), " +
            "('CLP','$',152,'Chilean Peso','Chile'), ('CNY','\u00a5',156,'Yuan','China'), ('COP','$',170,'Colombian Peso','Colombia'), ('CRC','\u20a1',188,'Costa Rican Colon','Costa Rica'), " +
            "('CUP','$',192,'Cuban Peso','Cuba'), ('CVE','$',132,'Cape Verde Escudo','Cape Verde'), ('CZK','K\u010d',203,'Czech Koruna','Czech Republic'), ('DJF','\u20a3',262,'Djibouti Franc','Djibouti'), " +
            "('DKK','kr',208,'Danish Krone','Denmark'), ('DOP','$',214,'Dominican Peso','Dominican Republic'), ('DZD','\u062f.\u062c',12,'Algerian Dinar','Algeria'), ('EGP','\u00a3',818,'Egyptian Pound','Egypt'), " +
            "('ERN','Nfk',232,'Nakfa','Eritrea'), ('ETB','ETB',230,'Ethiopian Birr','Ethiopia'), ('EUR','\u20ac',978,'Euro','Akrotiri and Dhekelia'), ('EUR','\u20ac',978,'Euro','Andorra'), " +
            "('EUR','\u20ac',978,'Euro','Austria'), ('EUR','\u20ac',978,'Euro','Belgium'), ('EUR','\u20ac',978,'Euro','Cyprus'), ('EUR','\u20ac',978,'Euro','Estonia'), " +
            "('EUR','\u20ac',978,'Euro','Finland'), ('EUR','\u20ac',978,'Euro','France'), ('EUR','\u20ac',978,'Euro','Germany'), ('EUR','\u20ac',978,'Euro','Greece'), " +
            "('EUR','\u20ac',978,'Euro','Ireland'), ('EUR','\u20ac',978,'Euro','Italy'), ('EUR','\u20ac',978,'Euro','Kosovo'), ('EUR','\u20ac',978,'Euro','Latvia'), " +
            "('EUR','\u20ac',978,'Euro','Lithuania'), ('EUR','\u20ac',978,'Euro','Luxembourg'), ('EUR','\u20ac',978,'Euro','Malta'), ('EUR','\u20ac',978,'Euro','Monaco'), " +
            "('EUR','\u20ac',978,'Euro','Montenegro'), ('EUR','\u20ac',978,'Euro','Netherlands'), ('EUR','\u20ac',978,'Euro','Portugal'), ('EUR','\u20ac',978,'Euro','San-Marino'), " +
            "('EUR','\u20ac',978,'Euro','Slovakia'), ('EUR','\u20ac',978,'Euro','Slovenia'), ('EUR','\u20ac',978,'Euro','Spain'), ('EUR','\u20ac',978,'Euro','Vatican'), " +
            "('FJD','$',242,'Fiji Dollar','Fiji'), ('FKP','\u00a3',238,'Falkland Islands Pound','Falkland Islands'), ('GBP','\u00a3',826,'Pound Sterling','Alderney'), ('GBP','\u00a3',826,'Pound Sterling','British Indian Ocean Territory'), " +
            "('GBP','\u00a3',826,'Pound Sterling','Great Britain'), ('GBP','\u00a3',826,'Pound Sterling','Isle of Maine'), ('GEL','\u10da',981,'Lari','Georgia'), ('GEL','\u10da',981,'Lari','South Ossetia'), " +
            "('GHS','\u20b5',936,'Cedi','Ghana'), ('GIP','\u00a3',292,'Gibraltar Pound','Gibraltar'), ('GMD','D',270,'Dalasi','Gambia'), ('GNF','\u20a3',324,'Guinea Franc','Guinea'), " +
            "('GTQ','Q',320,'Quetzal','Guatemala'), ('GYD','$',328,'Guyana Dollar','Guyana'), ('HKD','$',344,'Hong Kong Dollar','Hong Kong'), ('HNL','L',340,'Lempira','Honduras'), " +
            "('HRK','Kn',191,'Croatian Kuna','Croatia'), ('HTG','G',332,'Gourde','Haiti'), ('HUF','Ft',348,'Forint','Hungary'), ('IDR','Rp',360,'Rupiah','Indonesia'), " +
            "('ILS','\u20aa',376,'New Israeli Shekel','Israel'), ('ILS','\u20aa',376,'New Israeli Shekel','Palestine'), ('INR','\u20b9',356,'Indian Rupee','India'), ('IQD','\u0639.\u062f',368,'Iraqi Dinar','Iraq'), " +
            "('IRR','\ufdfc',364,'Iranian Rial','Iran'), ('ISK','Kr',352,'Iceland Krona','Iceland'), ('JMD','$',388,'Jamaican Dollar','Jamaica'), ('JOD','\u062f.\u0627',400,'Jordanian Dinar','Jordan'), " +
            "('JPY','\u00a5',392,'Yen','Japan'), ('KES','Sh',404,'Kenyan Shilling','Kenya'), ('KGS','KGS',417,'Som','Kyrgyzstan'), ('KHR','\u17db',116,'Riel','Cambodia'), " +
            "('KPW','\u20a9',408,'North Korean Won','North Korea'), ('KRW','\u20a9',410,'South Korean Won','South Korea'), ('KWD','\u062f.\u0643',414,'Kuwaiti Dinar','Kuwait'), ('KYD','$',136,'Cayman Islands Dollar','Cayman Islands'), " +
            "('KZT','\u3012',398,'Tenge','Kazakhstan'), ('LAK','\u20ad',418,'Kip','Laos'), ('LBP','\u0644.\u0644',422,'Lebanese Pound','Lebanon'), ('LKR','Rs',144,'Sri Lanka Rupee','Sri Lanka'), " +
            "('LRD','$',430,'Liberian Dollar','Liberia'), ('LSL','L',426,'Loti','Lesotho'), ('LYD','\u0644.\u062f',434,'Libyan Dinar','Libya'), ('MAD','\u062f.\u0645.',504,'Moroccan Dirham','Morocco'), " +
            "('MDL','L',498,'Moldovan Leu','Moldova'), ('MGA',NULL,969,'Malagasy Ariary','Madagascar'), ('MKD','\u0434\u0435\u043d',807,'Denar','Macedonia'), ('MMK','K',104,'Kyat','Myanmar (Burma)'), " +
            "('MNT','\u20ae',496,'Tugrik','Mongolia'), ('MOP','P',446,'Pataca','Macao'), ('MRU','UM',929,'Ouguiya','Mauritania'), ('MUR','\u20a8',480,'Mauritius Rupee','Mauritius'), " +
            "('MVR','\u0783.',462,'Rufiyaa','Maldives'), ('MWK','MK',454,'Kwacha','Malawi'), ('MXN','$',484,'Mexican Peso','Mexico'), ('MYR','RM',458,'Malaysian Ringgit','Malaysia'), " +
            "('MZN','MTn',943,'Metical','Mozambique'), ('NAD','$',516,'Namibia Dollar','Namibia'), ('NGN','\u20a6',566,'Naira','Nigeria'), ('NIO','C$',558,'Cordoba Oro','Nicaragua'), " +
            "('NOK','kr',578,'Norwegian Krone','Norway'), ('NPR','\u20a8',524,'Nepalese Rupee','Nepal'), ('NZD','$',554,'New Zealand Dollar','Cook Islands'), ('NZD','$',554,'New Zealand Dollar','New Zealand'), " +
            "('NZD','$',554,'New Zealand Dollar','Niue'), ('NZD','$',554,'New Zealand Dollar','Pitcairn Island'), ('OMR','\u0631.\u0639.',512,'Rial Omani','Oman'), ('PAB','B/.',590,'Balboa','Panama'), " +
            "('PEN','S/.',604,'Nuevo Sol','Peru'), ('PGK','K',598,'Kina','Papua New Guinea'), ('PHP','\u20b1',608,'Philippine Peso','Philippines'), ('PKR','\u20a8',586,'Pakistan Rupee','Pakistan'), " +
            "('PLN','z\u0142',985,'PZloty','Poland'), ('PYG','\u20b2',600,'Guarani','Paraguay'), ('QAR','\u0631.\u0642',634,'Qatari Rial','Qatar'), ('RON','L',946,'Leu','Romania'), " +
            "('RSD','din',941,'Serbian Dinar','Kosovo'), ('RSD','din',941,'Serbian Dinar','Serbia'), ('RUB','\u0440.',643,'Russian Ruble','Russia'), ('RUB','\u0440.',643,'Russian Ruble','South Ossetia'), " +
            "('RWF','\u20a3',646,'Rwanda Franc','Rwanda'), ('SAR','\u0631.\u0633',682,'Saudi Riyal','Saudi Arabia'), ('SBD','$',90,'Solomon Islands Dollar','Solomon Islands'), ('SCR','\u20a8',690,'Seychelles Rupee','Seychelles'), " +
            "('SDG','\u00a3',938,'Sudanese Pound','Sudan'), ('SEK','kr',752,'Swedish Krona','Sweden'), ('SGD','$',702,'Singapore Dollar','Singapore'), ('SHP','\u00a3',654,'Saint Helena Pound','Ascension Island'), " +
            "('SHP','\u00a3',654,'Saint Helena Pound','Saint Helena'), ('SHP','\u00a3',654,'Saint Helena Pound','Tristan da Cunha'), ('SLL','Le',694,'Leone','Sierra Leone'), ('SOS','Sh',706,'Somali Shilling','Somalia'), " +
            "('SRD','$',968,'Suriname Dollar','Suriname'), ('STN','Db',930,'Dobra','Sao Tome and Principe'), ('SYP','\u0644.\u0633',760,'Syrian Pound','Syria'), ('SZL','L',748,'Lilangeni','Swaziland'), " +
            "('THB','\u0e3f',764,'Baht','Thailand'), ('TJS','\u0405\u041c',972,'Somoni','Tajikistan'), ('TMT','m',934,'Manat','Turkmenistan'), ('TND','\u062f.\u062a',788,'Tunisian Dinar','Tunisia'), " +
            "('TOP','T$',776,'Pa\u2019anga','Tonga'), ('TRY','\u20a4',949,'Turkish Lira','North Cyprus'), ('TRY','\u20a4',949,'Turkish Lira','Turkey'), ('TTD','$',780,'Trinidad and Tobago Dollar','Trinidad and Tobago'), " +
            "('TWD','$',901,'Taiwan Dollar','Taiwan'), ('TZS','Sh',834,'Tanzanian Shilling','Tanzania'), ('UAH','\u20b4',980,'Hryvnia','Ukraine'), ('UGX','Sh',800,'Uganda Shilling','Uganda'), " +
            "('USD','$',840,'US Dollar','American Samoa'), ('USD','$',840,'US Dollar','British Indian Ocean Territory'), ('USD','$',840,'US Dollar','British Virgin Islands'), ('USD','$',840,'US Dollar','Guam'), " +
            "('USD','$',840,'US Dollar','Haiti'), ('USD','$',840,'US Dollar','Marshall Islands'), ('USD','$',840,'US Dollar','Micronesia'), ('USD','$',840,'US Dollar','Northern Mariana Islands'), " +
            "('USD','$',840,'US Dollar','Pacific Remote islands'), ('USD','$',840,'US Dollar','Palau'), ('USD','$',840,'US Dollar','Panama'), ('USD','$',840,'US Dollar','Puerto Rico'), " +
            "('USD','$',840,'US Dollar','Turks and Caicos Islands'), ('USD','$',840,'US Dollar','United States of America'), ('USD','$',840,'US Dollar','US Virgin Islands'), ('UYU','$',858,'Peso Uruguayo','Uruguay'), " +
            "('UZS',NULL,860,'Uzbekistan Sum','Uzbekistan'), ('VEF','Bs F',937,'Bolivar Fuerte','Venezuela'), ('VND','\u20ab',704,'Dong','Vietnam'), ('VUV','Vt',548,'Vatu','Vanuatu'), " +
            "('WST','T',882,'Tala','Samoa'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Benin'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Burkina Faso'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Cameroon'), " +
            "('XAF','\u20a3',950,'CFA Franc BCEAO','Central African Republic'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Chad'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Congo (Brazzaville)'), ('XAF','\u20a3',950,'CFA Franc BCEAO','C\u00f4te d''Ivoire'), " +
            "('XAF','\u20a3',950,'CFA Franc BCEAO','Equatorial Guinea'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Gabon'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Guinea-Bissau'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Mali'), " +
            "('XAF','\u20a3',950,'CFA Franc BCEAO','Niger'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Senegal'), ('XAF','\u20a3',950,'CFA Franc BCEAO','Togo'), ('XCD','$',951,'East Caribbean Dollar','Anguilla'), " +
            "('XCD','$',951,'East Caribbean Dollar','Antigua and Barbuda'), ('XCD','$',951,'East Caribbean Dollar','Dominica'), ('XCD','$',951,'East Caribbean Dollar','Grenada'), ('XCD','$',951,'East Caribbean Dollar','Montserrat'), " +
            "('XCD','$',951,'East Caribbean Dollar','Saint Kitts and Nevis'), ('XCD','$',951,'East Caribbean Dollar','Saint Lucia'), ('XCD','$',951,'East Caribbean Dollar','Saint Vincent and Grenadine'), " +
            "('XPF','\u20a3',953,'CFP Franc','French Polynesia'), ('XPF','\u20a3',953,'CFP Franc','New Caledonia'), ('XPF','\u20a3',953,'CFP Franc','Wallis and Futuna'), ('YER','\ufdfc',886,'Yemeni Rial','Yemen'), " +
            "('ZAR','R',710,'Rand','Lesotho'), ('ZAR','R',710,'Rand','Namibia'), ('ZAR','R',710,'Rand','South Africa'), ('ZMW','ZK',967,'Zambian Kwacha','Zambia'), " +
            "('ZWL','$',932,'Zimbabwe Dollar','Zimbabwe')";

    /**
     * Passing a null factory gives the default cursors. The database is not opened here. It is
     * opened on the first getReadableDatabase call, and that is when onCreate or onUpgrade runs.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, version);
        this.context = context;
    }

    /**
     * Builds the full current schema and seeds CURRENCY. It is called from onCreate for a new
     * database and again at the end of upgradeTables.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            // All seven statements share one try block, so the first failure skips everything
            // after it. When RECEIPTS already exists, as on a database being upgraded, this
            // statement throws and none of the others run, including the currency insert.
            db.execSQL(createReceipts);
            db.execSQL(createCompanyDetails);
            db.execSQL(createCustomers);
            db.execSQL(createPaymentVoucher);
            db.execSQL(createItems);
            db.execSQL(createCurrency);
            // This line is reached only if CURRENCY was created just before it. That keeps the
            // seed rows from being inserted a second time into an existing table.
            db.execSQL(insertCurrencies);

        } catch (SQLiteException se) {
            // The exception is logged and not rethrown, so onCreate returns normally and the
            // helper records the database at the current version.
            Log.e("ContentValues", "Unable to create Table Receipts:", se);
        }
    }

    /**
     * Runs every step whose threshold is above oldV, in ascending order. A database at version 4
     * runs all twelve steps, while one at version 13 runs only the steps for 14, 15 and 16. newV
     * is not read. Each step has its own try block, so a step that throws is logged and the later
     * steps still run.
     */
    private void upgradeTables(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < 5) {
            try {
                // Adds rcurrency to receipts from databases older than version 5. Fresh installs
                // get this column from createReceipts instead.
                String alterCurrency = "ALTER TABLE RECEIPTS ADD COLUMN rcurrency string;";
                db.execSQL(alterCurrency);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "Altering Currency column RECEIPTS: " + se.getMessage());
            }
        }

        if (oldV < 6) {
            try {
                // Creates COMPANYDETAILS with the current full column list, including logo,
                // signature, website and whatsappnumber. A database that takes this step will then
                // fail the later logo, company-signature and website ALTERs as duplicate columns,
                // and those failures are only logged.
                db.execSQL(createCompanyDetails);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "company details table created" + se.getMessage());
            }
        }

        if (oldV < 7) {
            try {
                // The ALTER comes first in this try block. If it throws, createCustomers below is
                // skipped for this step.
                String alterReceiptRfromId = "ALTER TABLE RECEIPTS ADD COLUMN rfromid string;";
                db.execSQL(alterReceiptRfromId);
                db.execSQL(createCustomers);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "Customer details table created" + se.getMessage());
            }
        }

        if (oldV < 8) {
            try {
                // Only a COMPANYDETAILS table that existed before version 6 lacks logo. For tables
                // created by the version-6 step, this ALTER throws and the failure is logged.
                db.execSQL(alterCompanyLogo);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "add company logo" + se.getMessage());
            }
        }

        if (oldV < 9) {
            try {
                // If PAYMENT_VOUCHER already exists, this statement throws and the VENDORS
                // creation after it in the same try block does not run.
                db.execSQL(createPaymentVoucher);
                db.execSQL(createVendors);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "add company logo" + se.getMessage());
            }
        }

        if (oldV < 10) {
            try {
                // Adds the void flag column that voidReceipt and getReceipts use.
                db.execSQL(alterReceiptVoid);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "Void field added!" + se.getMessage());
            }
        }

        if (oldV < 11) {
            try {
                db.execSQL(createItems);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "items table added!" + se.getMessage());
            }
        }

        if (oldV < 12) {
            try {
                // Repeats the version-10 statement. It changes the schema only when the column is
                // still missing, and otherwise it throws and the failure is logged.
                db.execSQL(alterReceiptVoid);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "items table added!" + se.getMessage());
            }
        }

        if (oldV < 13) {
            try {
                // If adding header fails, footer is skipped because both statements are in one try
                // block.
                db.execSQL(alterReceiptHeader);
                db.execSQL(alterReceiptFooter);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "header footer added!" + se.getMessage());
            }
        }


        if (oldV < 14) {
            try {

                // Gives databases older than version 14 the currency lookup. If CURRENCY already
                // exists, the CREATE throws and the insert is skipped, so the seed rows are not
                // duplicated.
                db.execSQL(createCurrency);
                db.execSQL(insertCurrencies);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "header footer added!" + se.getMessage());
            }
        }

        if (oldV < 15) {
            try {
                // The receipt signature column is added before the company one. A COMPANYDETAILS
                // table created by the version-6 step already has signature, so only the second
                // statement fails there.
                db.execSQL(alterReceiptSignature);
                db.execSQL(alterCompanySignature);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "signature in receipts added!" + se.getMessage());
            }
        }

        // Databases of version 15 and below get the company website and whatsapp columns.
        if (oldV < 16) {
            try {
                // The website and whatsappnumber ALTERs change the schema only for company tables
                // created before version 6. Tables made by the version-6 step already have both
                // columns.
                db.execSQL(alterCompanyWebsite);
                db.execSQL(alterCompanyWhatsapp);

            } catch (SQLiteException se) {
                Log.w("ContentValues", "signature in receipts added!" + se.getMessage());
            }
        }

        // runs the full creation again; statements for tables that already exist fail and are only logged
        createTables(db);
    }

    /**
     * Removes the customer row whose id equals customer.getId(). If no row matches, nothing is
     * deleted and no error is raised. The table name "Customers" and the column name "ID" match
     * the schema because SQLite compares identifiers without regard to case. getReadableDatabase
     * returns a writable connection unless the file can only be opened read-only, which is why
     * writes work through it here and in the methods below.
     */
    public void deleteCustomer(Customer customer) {
        database = this.getReadableDatabase();
        database.delete("Customers", "ID = ?",
                new String[]{customer.getId()});
        database.close();
    }

    /**
     * Deletes by id in the same way as deleteCustomer. It leaves any other record that refers to
     * the voucher untouched.
     */
    public void deletePaymentVoucher(PaymentVoucher paymentVoucherRecord) {
        database = this.getReadableDatabase();
        database.delete("Payment_Voucher", "ID = ?",
                new String[]{paymentVoucherRecord.getId()});
        database.close();
    }

    /**
     * Returns each ISO code once even though the table holds one row per country, because the
     * query uses DISTINCT. There is no ORDER BY, so the order is whatever SQLite returns. An empty
     * table gives an empty list.
     */
    public List<String> getCurrencyCodes() {
        List<String> currencyCodes = new ArrayList<>();

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery = "SELECT distinct iso FROM currency";

        Cursor cursor = database.rawQuery(selectQuery, null);

        String currCode;
        if ((cursor != null && cursor.getCount() > 0) && cursor.moveToFirst()) {
            do {
                // Column 0 is iso, the only column selected.
                currCode = cursor.getString(0);
                currencyCodes.add(currCode);
            } while (cursor.moveToNext());

            cursor.close();
        }
        cursor.close();
        database.close();

        return currencyCodes;
    }

    /**
     * Returns the symbol of the rows whose ISO equals currCode. When several countries share the
     * code, the loop overwrites currSymbol, so the last matching row wins. An unknown code leaves
     * the initial "", and a code whose symbol is NULL returns null.
     */
    public String getCurrencySymbol(String currCode) {
        String currSymbol = "";
        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery = "SELECT  * FROM currency where iso = ?";

        // String.valueOf turns a null currCode into the text "null". No ISO equals that text, so
        // the method returns "".
        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(currCode)});

        if ((cursor != null && cursor.getCount() > 0) && cursor.moveToFirst()) {
            do {
                currSymbol = cursor.getString(cursor.getColumnIndex("symbol"));
            } while (cursor.moveToNext());

            cursor.close();
        }
        cursor.close();
        database.close();

        return currSymbol;
    }

    /**
     * Returns every customer with the highest id first. It returns an empty list when the table is
     * empty.
     */
    public ArrayList<Customer> getCustomers() {

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery;
        Cursor cursor;

        selectQuery = "SELECT  * FROM CUSTOMERS order by id desc";
        cursor = database.rawQuery(selectQuery, null);

        ArrayList<Customer> customers = new ArrayList<>();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // The cursor starts before the first row, so the first moveToNext lands on row 0.
                // The loop then visits each of the getCount() rows exactly once.
                cursor.moveToNext();

                Customer cust = new Customer();
                // id is an INTEGER column, and getString returns its decimal text, for example
                // "12".
                cust.setId(cursor.getString(cursor.getColumnIndex("id")));
                cust.setName(cursor.getString(cursor.getColumnIndex("cname")));
                cust.setPhone(cursor.getString(cursor.getColumnIndex("cphone")));
                cust.setEmail(cursor.getString(cursor.getColumnIndex("cemail")));

                customers.add(cust);
            }
        }
        cursor.close();
        database.close();

        return customers;
    }


    /**
     * Reads a REAL amount column as a number and writes it in plain digits, for example 12345.67
     * or 1234567.5; the cursor's own text form keeps only six significant digits.
     */
    private static String readAmount(Cursor cursor, String column) {
        // BigDecimal.valueOf goes through Double.toString, and toPlainString then removes any
        // exponent. For example, 1.0E7 becomes "10000000" and 100.0 stays "100.0". A NULL amount
        // reads as 0 and becomes "0.0".
        return BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex(column))).toPlainString();
    }

    /**
     * Quotes a CSV value that holds a comma, quote or line break, doubling its quotes, so that it
     * stays one column. Other values, null included, come back as they are.
     */
    private static String csvCell(String value) {
        // The (?s) flag lets . match line breaks, and matches() must cover the whole string, so a
        // comma, quote or break anywhere in the value triggers quoting. For example, a,b becomes
        // "a,b", and say "hi" becomes "say ""hi""".
        if (value == null || !value.matches("(?s).*[,\"\r\n].*")) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns all items, newest id first. The list is empty when the table has none.
     */
    public ArrayList<Item> getItems() {

        // Unlike most readers here, this open is not wrapped in a try block, so a failure to open
        // propagates to the caller.
        database = this.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT  * FROM ITEMS order by id desc", null);

        ArrayList<Item> items = new ArrayList<>();

        // moveToNext moves from before the first row onto each row in turn. On an empty cursor it
        // returns false at once, so the loop does not run.
        while (cursor.moveToNext()) {
            Item item = new Item();
            item.setId(cursor.getString(cursor.getColumnIndex("id")));
            item.setItemName(cursor.getString(cursor.getColumnIndex("ItemName")));
            item.setItemDesc(cursor.getString(cursor.getColumnIndex("ItemDesc")));
            item.setUnitPrice(cursor.getString(cursor.getColumnIndex("UnitPrice")));
            items.add(item);
        }
        cursor.close();
        database.close();

        return items;
    }

    /**
     * Returns all receipts with the highest id first, voided ones included. A voided receipt
     * carries voidFlag "1" and amount "0.0" after voidReceipt. Signatures are not loaded here;
     * getReceiptById loads them.
     */
    public ArrayList<Receipt> getReceipts() {

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery;
        Cursor cursor;


        selectQuery = "SELECT * FROM receipts order by id desc ";
        cursor = database.rawQuery(selectQuery, null);

        ArrayList<Receipt> receipts = new ArrayList<>();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                Receipt rcp = new Receipt();
                rcp.setId(cursor.getString(cursor.getColumnIndex("id")));
                rcp.setReceivedFrom(cursor.getString(cursor.getColumnIndex("rfrom")));
                rcp.setReceivedBy(cursor.getString(cursor.getColumnIndex("rby")));
                rcp.setDate(cursor.getString(cursor.getColumnIndex("rdate")));
                rcp.setTime(cursor.getString(cursor.getColumnIndex("rtime")));
                // Goes through readAmount so that large or precise amounts keep their digits
                // rather than the cursor's shortened text form.
                rcp.setAmount(readAmount(cursor, "ramount"));
                rcp.setMethod(cursor.getString(cursor.getColumnIndex("rmethod")));
                rcp.setReceivedFor(cursor.getString(cursor.getColumnIndex("rfor")));
                rcp.setCurrency(cursor.getString(cursor.getColumnIndex("rcurrency")));
                rcp.setVoidFlag(cursor.getString(cursor.getColumnIndex("voidme")));

                receipts.add(rcp);
            }
        }
        cursor.close();
        database.close();

        return receipts;
    }

    /**
     * Returns every voucher. There is no ORDER BY, so unlike getReceipts the rows come in SQLite's
     * order rather than newest first.
     */
    public ArrayList<PaymentVoucher> getPaymentVouchers() {

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery;
        Cursor cursor;


        selectQuery = "SELECT * FROM PAYMENT_VOUCHER";
        cursor = database.rawQuery(selectQuery, null);

        ArrayList<PaymentVoucher> paymentVouchers = new ArrayList<>();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                PaymentVoucher pv = new PaymentVoucher();
                pv.setId(cursor.getString(cursor.getColumnIndex("id")));
                pv.setDate(cursor.getString(cursor.getColumnIndex("pdate")));
                pv.setTime(cursor.getString(cursor.getColumnIndex("ptime")));
                pv.setPaidBy(cursor.getString(cursor.getColumnIndex("paidby")));
                pv.setPaidTo(cursor.getString(cursor.getColumnIndex("paidto")));
                pv.setAmount(readAmount(cursor, "amount"));
                pv.setCurrency(cursor.getString(cursor.getColumnIndex("paidcurrency")));
                // paidtoid is copied here. getPaymentVoucherById does not copy it.
                pv.setPaidToId(cursor.getString(cursor.getColumnIndex("paidtoid")));
                pv.setPaidFor(cursor.getString(cursor.getColumnIndex("paidfor")));
                pv.setPaidMethod(cursor.getString(cursor.getColumnIndex("paidmethod")));

                paymentVouchers.add(pv);
            }
        }
        cursor.close();
        database.close();

        return paymentVouchers;
    }

    /**
     * Sums the amount of every payment voucher, each read as a number. A NULL amount counts as 0.
     */
    public double getTotalPayments() {

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery;
        Cursor cursor;


        selectQuery = "SELECT * FROM payment_voucher";
        cursor = database.rawQuery(selectQuery, null);

        double paymentsTotal = 0;

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row's double is added in turn, so the result carries floating-point
                // rounding. For example, vouchers of 0.1 and 0.2 sum to 0.30000000000000004.
                cursor.moveToNext();

                paymentsTotal += cursor.getDouble(cursor.getColumnIndex("amount"));
            }
        }

        cursor.close();
        database.close();

        return paymentsTotal;
    }

    /**
     * Sums ramount over every receipt. Voided receipts add 0 because voidReceipt zeroes their
     * amount, so receipts of 100 and 50, with the 50 voided, total 100. A NULL amount counts as 0.
     */
    public double getTotalReceipts() {

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery;
        Cursor cursor;


        selectQuery = "SELECT * FROM receipts";
        cursor = database.rawQuery(selectQuery, null);

        double totalReceipts = 0;

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                totalReceipts += cursor.getDouble(cursor.getColumnIndex("ramount"));
            }
        }

        cursor.close();
        database.close();

        return totalReceipts;
    }

    /**
     * Builds CSV text with a header line and one line per receipt, highest id first. With no
     * receipts, only the header is returned. Values are appended as stored, quoted where they hold
     * a comma, quote or line break, and a NULL column appears as the text "null".
     */
    public String exportReceiptsCsv() {

        StringBuilder exportRecords = new StringBuilder("");

        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        String selectQuery;
        Cursor cursor;


        selectQuery = "SELECT * FROM receipts order by id desc "
                ;

        cursor = database.rawQuery(selectQuery, null);

        // The header names ten columns in the same order as the appends below. A change to one
        // needs the matching change to the other for the columns to stay aligned.
        exportRecords.append("ID,Receieved From, Received By, Date,Time,Amount,Method of Payment,For,Currency,Is Void");

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                // The line break is written before each row, so the text has no trailing newline.
                exportRecords.append("\n");
                // id is integer text, so it is appended without csvCell.
                exportRecords.append(cursor.getString(cursor.getColumnIndex("id")));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rfrom"))));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rby"))));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rdate"))));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rtime"))));
                exportRecords.append(",");
                // readAmount produces only digits, a sign and a point, so this cell needs no
                // quoting.
                exportRecords.append(readAmount(cursor, "ramount"));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rmethod"))));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rfor"))));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("rcurrency"))));
                exportRecords.append(",");
                exportRecords.append(csvCell(cursor.getString(cursor.getColumnIndex("voidme"))));
            }
        }
        cursor.close();
        database.close();

        return exportRecords.toString();
    }


    /**
     * Returns one more than the highest receipt id ever assigned, or 1 when none was. For example,
     * with ids 3 and 7 present and none deleted above them it returns 8.
     */
    public int getNextReceiptId() {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM RECEIPTS order by id desc";

        Cursor cursor = database.rawQuery(selectQuery, null);

        Receipt receiptRecord = new Receipt();
        int nextId = 1;

        // the first row holds the highest id
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            receiptRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
            receiptRecord.setReceivedFrom(cursor.getString(cursor.getColumnIndex("rfrom")));
            receiptRecord.setReceivedBy(cursor.getString(cursor.getColumnIndex("rby")));
            // Parses the id text of the top row. For example, "7" gives nextId 8.
            nextId = Integer.valueOf(receiptRecord.getId()) + 1;
        }
        // AUTOINCREMENT hands out no deleted id again, so the highest id it used counts too.
        Cursor sequence = database.rawQuery("SELECT seq FROM sqlite_sequence WHERE name = ?", new String[]{"RECEIPTS"});
        // sqlite_sequence has no RECEIPTS row until the first insert, so this is false on a new
        // table and nextId stays 1. With rows 3 and 7 but a recorded seq of 9 after deletions,
        // nextId becomes max(8, 10) = 10. The = comparison is case-sensitive, so the bound name
        // has to match the table name as spelled in createReceipts.
        if (sequence.moveToFirst()) {
            nextId = Math.max(nextId, sequence.getInt(0) + 1);
        }
        sequence.close();

        cursor.close();
        database.close();

        return nextId;
    }

    /**
     * id is the primary key, so at most one row matches. With no match, the returned Receipt is a
     * fresh object with no fields set. This is the one receipt reader that loads the signature.
     */
    public Receipt getReceiptById(String receiptId) {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM RECEIPTS where id = ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(receiptId)});

        Receipt receiptRecord = new Receipt();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                receiptRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
                receiptRecord.setReceivedFrom(cursor.getString(cursor.getColumnIndex("rfrom")));
                receiptRecord.setReceivedBy(cursor.getString(cursor.getColumnIndex("rby")));
                receiptRecord.setDate(cursor.getString(cursor.getColumnIndex("rdate")));
                receiptRecord.setTime(cursor.getString(cursor.getColumnIndex("rtime")));
                receiptRecord.setAmount(readAmount(cursor, "ramount"));
                receiptRecord.setMethod(cursor.getString(cursor.getColumnIndex("rmethod")));
                receiptRecord.setReceivedFor(cursor.getString(cursor.getColumnIndex("rfor")));
                receiptRecord.setCurrency(cursor.getString(cursor.getColumnIndex("rcurrency")));
                receiptRecord.setVoidFlag(cursor.getString(cursor.getColumnIndex("voidme")));
                // getBlob returns null for a NULL signature, including rows created before the
                // column existed.
                receiptRecord.setSignature(cursor.getBlob(cursor.getColumnIndex("signature")));
            }
        }

        cursor.close();
        database.close();

        return receiptRecord;
    }

    /**
     * Reading also writes: on the first call against an empty table it inserts a row of empty
     * strings. When there are several rows, the loop leaves the last row's values in the record.
     */
    public CompanyDetails getCompanyDetails() {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM CompanyDetails";

        Cursor cursor = database.rawQuery(selectQuery, null);

        CompanyDetails companyDetailrecord = new CompanyDetails();

        //INSERT DEFAULT RECORD
        if (cursor.getCount() == 0) {
            // The insert runs on the same handle. The cursor was already counted as empty, so the
            // branch below is skipped and the record returns the empty strings set here, with logo
            // and signature left unset.
            database.execSQL("INSERT INTO companydetails (companyname,personname,address," +
                    "taxid,emailid,contactnumber,website,whatsappnumber) VALUES('','','','','','','','')");
            companyDetailrecord.setCompanyName("");
            companyDetailrecord.setPersonName("");
            companyDetailrecord.setAddress("");
            companyDetailrecord.setTaxId("");
            companyDetailrecord.setEmailId("");
            companyDetailrecord.setContactNumber("");
            companyDetailrecord.setWebsite("");
            companyDetailrecord.setWhatsappNumber("");
        }

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                companyDetailrecord.setCompanyName(cursor.getString(cursor.getColumnIndex("companyname")));
                companyDetailrecord.setPersonName(cursor.getString(cursor.getColumnIndex("personname")));
                companyDetailrecord.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                companyDetailrecord.setTaxId(cursor.getString(cursor.getColumnIndex("taxid")));
                companyDetailrecord.setEmailId(cursor.getString(cursor.getColumnIndex("emailid")));
                companyDetailrecord.setContactNumber(cursor.getString(cursor.getColumnIndex("contactnumber")));
                companyDetailrecord.setLogo(cursor.getBlob(cursor.getColumnIndex("logo")));
                companyDetailrecord.setSignature(cursor.getBlob(cursor.getColumnIndex("signature")));
                companyDetailrecord.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
                companyDetailrecord.setWhatsappNumber(cursor.getString(cursor.getColumnIndex("whatsappnumber")));
            }
        }

        cursor.close();
        database.close();

        return companyDetailrecord;
    }

    /**
     * Looks the customer up by primary key. When nothing matches, a fresh Customer with no fields
     * set comes back.
     */
    public Customer getCustomerById(String customerId) {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM customers where id = ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(customerId)});

        Customer customerRec = new Customer();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                customerRec.setId(cursor.getString(cursor.getColumnIndex("id")));
                customerRec.setName(cursor.getString(cursor.getColumnIndex("cname")));
                customerRec.setPhone(cursor.getString(cursor.getColumnIndex("cphone")));
                customerRec.setEmail(cursor.getString(cursor.getColumnIndex("cemail")));
            }
        }

        cursor.close();
        database.close();

        return customerRec;
    }

    /**
     * Looks the voucher up by primary key and returns a fresh PaymentVoucher when nothing matches.
     * paidtoid is not copied onto the result.
     */
    public PaymentVoucher getPaymentVoucherById(String voucherId) {
        database = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM payment_voucher where id = ?";

        Cursor cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(voucherId)});

        PaymentVoucher paymentVoucherRec = new PaymentVoucher();

        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();
                paymentVoucherRec.setId(cursor.getString(cursor.getColumnIndex("id")));
                paymentVoucherRec.setPaidTo(cursor.getString(cursor.getColumnIndex("paidto")));
                paymentVoucherRec.setPaidBy(cursor.getString(cursor.getColumnIndex("paidby")));
                paymentVoucherRec.setDate(cursor.getString(cursor.getColumnIndex("pdate")));
                paymentVoucherRec.setTime(cursor.getString(cursor.getColumnIndex("ptime")));
                paymentVoucherRec.setAmount(readAmount(cursor, "amount"));
                paymentVoucherRec.setPaidMethod(cursor.getString(cursor.getColumnIndex("paidmethod")));
                paymentVoucherRec.setPaidFor(cursor.getString(cursor.getColumnIndex("paidfor")));
                paymentVoucherRec.setCurrency(cursor.getString(cursor.getColumnIndex("paidcurrency")));
            }
        }

        cursor.close();
        database.close();

        return paymentVoucherRec;
    }


    /**
     * Returns the new row id from insert, or -1 if the insert fails. A new receipt starts with
     * voidme "0", and voidReceipt later sets it to "1".
     */
    public long insertReceipt(Receipt receipt) {

        database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("rfrom", receipt.getReceivedFrom());
        values.put("rfromid", receipt.getReceivedFrom());
        values.put("rby", receipt.getReceivedBy());
        values.put("rfor", receipt.getReceivedFor());
        values.put("ramount", receipt.getAmount());
        values.put("rmethod", receipt.getMethod());
        values.put("rdate", receipt.getDate());
        values.put("rtime", receipt.getTime());
        values.put("rcurrency", receipt.getCurrency());
        values.put("voidme", "0");
        // The signature blob, when the receipt holds one, is stored in the same row.
        // getReceiptById reads it back.
        values.put("signature", receipt.getSignature());
        long receiptId =
                database.insert("RECEIPTS", null, values);
        database.close();

        return receiptId;
    }

    /**
     * Returns the new AUTOINCREMENT id, or -1 if the insert fails.
     */
    public long insertCustomer(Customer customer) {

        database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("cname", customer.getName());
        values.put("cphone", customer.getPhone());
        values.put("cemail", customer.getEmail());
        long customerId =
                database.insert("Customers", null, values);
        database.close();

        return customerId;
    }

    /**
     * The lowercase keys match the mixed-case ITEMS columns because SQLite column names are
     * case-insensitive. Returns the new row id, or -1 on failure.
     */
    public long insertItem(Item item) {

        database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemname", item.getItemName());
        values.put("itemdesc", item.getItemDesc());
        values.put("unitprice", item.getUnitPrice());
        long itemId =
                database.insert("Items", null, values);
        database.close();

        return itemId;
    }

    /**
     * Writes through execSQL with nine positional bind values. The array below must keep the same
     * order as the column list in the SQL.
     */
    public long insertPaymentVoucher(PaymentVoucher paymentVoucherRec) {

        database = this.getReadableDatabase();
        String sql = "Insert into Payment_Voucher (paidto, paidtoid, paidby, paidfor, "
                + "amount, paidmethod, pdate, ptime, paidcurrency)" +
                " values (?,?,?,?,?,?,?,?,?)";
        Log.d("insert", sql);
        Toast.makeText(context, sql, Toast.LENGTH_LONG);
        database.execSQL(sql, new Object[]{paymentVoucherRec.getPaidTo(), paymentVoucherRec.getPaidTo(),
                paymentVoucherRec.getPaidBy(), paymentVoucherRec.getPaidFor(), paymentVoucherRec.getAmount(),
                paymentVoucherRec.getPaidMethod(), paymentVoucherRec.getDate(), paymentVoucherRec.getTime(),
                paymentVoucherRec.getCurrency()});

        database.close();

        return  0;
    }

    /**
     * rfrom, rby, ramount, id and rdate match when they start with searchText, and rfor matches
     * when it contains it anywhere. SQLite's LIKE ignores case for ASCII letters, and a REAL or
     * INTEGER column is compared as text, so "12" matches an amount of 120.0 and ids 1, 12 or 125.
     * An empty searchText turns the patterns into "%", which matches every row because id is never
     * NULL. voidFlag and signature are not set on the results.
     */
    public ArrayList<Receipt> searchReceipts(String searchText, String searchCategory, String payeeReceieverType) {

        database = this.getReadableDatabase();
        String sql = "SELECT  * FROM RECEIPTS where ( rfrom like ? or rby like ? " +
                "or ramount like ? or rfor like ? or id like ? or rdate like ?)  order by id desc";
        Log.d("query", sql);
        ArrayList<Receipt> receipts = new ArrayList<>();

        String prefix = searchText + "%";
        // Six bind values, one for each ? in order. The fourth is the contains pattern for rfor.
        // Any % or _ in searchText also acts as a wildcard.
        Cursor cursor = database.rawQuery(sql, new String[]{prefix, prefix, prefix, "%" + searchText + "%", prefix, prefix});
        if (cursor.moveToFirst()) {
            do {
                Receipt receiptRecord = new Receipt();


                receiptRecord.setId(cursor.getString(cursor.getColumnIndex("id")));
                receiptRecord.setReceivedFrom(cursor.getString(cursor.getColumnIndex("rfrom")));
                receiptRecord.setReceivedBy(cursor.getString(cursor.getColumnIndex("rby")));
                receiptRecord.setDate(cursor.getString(cursor.getColumnIndex("rdate")));
                receiptRecord.setTime(cursor.getString(cursor.getColumnIndex("rtime")));
                receiptRecord.setAmount(readAmount(cursor, "ramount"));
                receiptRecord.setMethod(cursor.getString(cursor.getColumnIndex("rmethod")));
                receiptRecord.setReceivedFor(cursor.getString(cursor.getColumnIndex("rfor")));
                receiptRecord.setCurrency(cursor.getString(cursor.getColumnIndex("rcurrency")));


                receipts.add(receiptRecord);

            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return receipts;
    }

    /**
     * The empty WHERE clause updates every row of COMPANYDETAILS. The signature column is not in
     * the values, so it keeps its stored value.
     */
    public void updateCompanyDetails(CompanyDetails companyDetails) {

        database = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("companyname", companyDetails.getCompanyName());
        values.put("personname", companyDetails.getPersonName());
        values.put("address", companyDetails.getAddress());
        values.put("taxid", companyDetails.getTaxId());
        values.put("emailid", companyDetails.getEmailId());
        values.put("contactnumber", companyDetails.getContactNumber());
        values.put("logo", companyDetails.getLogo());
        values.put("website", companyDetails.getWebsite());
        values.put("whatsappnumber", companyDetails.getWhatsappNumber());

        database.update("companydetails", values, "", null);
        database.close();
    }

    /**
     * Changes only the signature column, again on every row. Any exception is logged rather than
     * thrown, and String.valueOf keeps a null message from failing the log call.
     */
    public void updateCompanySignature(CompanyDetails companyDetails) {
        try {
            database = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("signature", companyDetails.getSignature());

            database.update("companydetails", values, "", null);
            database.close();
        } catch (Exception ex) {

            Log.d("SQL", String.valueOf(ex.getMessage()));

        }
    }

    /**
     * Overwrites name, phone and email of the row with the given id. If no row matches, nothing
     * changes.
     */
    public void updateCustomer(Customer customer) {

        database = this.getReadableDatabase();
        String sql = "update customers set cname = ?,cphone = ?," +
                " cemail = ?  where id = ?";
        database.execSQL(sql, new Object[]{customer.getName(), customer.getPhone(), customer.getEmail(), customer.getId()});
        database.close();
    }

    /**
     * Sets the flag to "1" and the amount to 0 in one statement, so the totals and sums here leave
     * the receipt out. The earlier amount is not kept anywhere in the row. For example, voiding a
     * 250 receipt lowers getTotalReceipts by 250.
     */
    public void voidReceipt(Receipt receipt) {

        database = this.getReadableDatabase();
        String sql = "update receipts set voidme = '1', ramount = 0 where id = ?";
        Log.d("void", sql);
        database.execSQL(sql, new Object[]{receipt.getId()});
        database.close();
    }

    /**
     * Rewrites nine columns of the row with the given id. voidme and signature keep their stored
     * values. The bind array must stay in the same order as the placeholders, with the id last.
     */
    public long updateReceipt(Receipt receipt) {
        database = this.getReadableDatabase();
        String updateSql = "UPDATE receipts set     rfrom =?," +
                "rfromid =?,rby =?" +
                ",rfor =?," +
                "ramount =?,rmethod =?" +
                ",rdate =?," +
                "rtime =?,rcurrency =?" +
                " WHERE ID =?";
        Log.d("update receipt ", updateSql);
        Toast.makeText(context, updateSql, Toast.LENGTH_LONG);
        database.execSQL(updateSql, new Object[]{receipt.getReceivedFrom(), receipt.getReceivedFrom(),
                receipt.getReceivedBy(), receipt.getReceivedFor(), receipt.getAmount(), receipt.getMethod(),
                receipt.getDate(), receipt.getTime(), receipt.getCurrency(), receipt.getId()});

        database.close();
        return 0;
    }

    /**
     * A deleted id is not handed out again because of AUTOINCREMENT, and getNextReceiptId accounts
     * for that through sqlite_sequence.
     */
    public void deleteReceipt(Receipt receipt) {

        database = this.getReadableDatabase();
        database.delete("RECEIPTS", "ID = ?",
                new String[]{receipt.getId()});
        database.close();
    }

    /**
     * Uses the same patterns as searchReceipts except rdate, which is not matched here, so a date
     * prefix finds rows in the search that this sum leaves out. Voided receipts add 0, and a NULL
     * amount counts as 0.
     */
    public double sumReceiptsMatching(String searchText, String searchCategory, String payeeReceieverType) {
        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        database = this.getReadableDatabase();

        String sql = "SELECT  * FROM RECEIPTS where ( rfrom like ? or rby like ? " +
                "or ramount like ? or rfor like ? or id like ?) ";

        Cursor cursor;

        String prefix = searchText + "%";
        // Five bind values, one for each ?. The fourth is the contains pattern for rfor.
        cursor = database.rawQuery(sql, new String[]{prefix, prefix, prefix, "%" + searchText + "%", prefix});
        double totalReceipts = 0;
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                totalReceipts += cursor.getDouble(cursor.getColumnIndex("ramount"));
            }
        }

        cursor.close();
        database.close();
        return totalReceipts;
    }

    /**
     * paidto, paidby, amount and id match as prefixes, and paidfor matches as a substring. There
     * is no ORDER BY. An empty searchText returns every voucher. paidtoid is not set on the
     * results.
     */
    public ArrayList<PaymentVoucher> searchPaymentVouchers(String searchText, String searchCategory, String payeeReceieverType) {

        database = this.getReadableDatabase();
        String sql = "SELECT  * FROM Payment_voucher where ( paidto like ? or paidby like ? " +
                "or amount like ? or paidfor like ? or id like ?) ";
        Log.d("query", sql);
        ArrayList<PaymentVoucher> paymentVouchers = new ArrayList<>();

        String prefix = searchText + "%";
        Cursor cursor = database.rawQuery(sql, new String[]{prefix, prefix, prefix, "%" + searchText + "%", prefix});
        if (cursor.moveToFirst()) {
            do {
                PaymentVoucher pv = new PaymentVoucher();


                pv.setId(cursor.getString(cursor.getColumnIndex("id")));
                pv.setPaidTo(cursor.getString(cursor.getColumnIndex("paidto")));
                pv.setPaidBy(cursor.getString(cursor.getColumnIndex("paidby")));
                pv.setDate(cursor.getString(cursor.getColumnIndex("pdate")));
                pv.setTime(cursor.getString(cursor.getColumnIndex("ptime")));
                pv.setAmount(readAmount(cursor, "amount"));
                pv.setPaidMethod(cursor.getString(cursor.getColumnIndex("paidmethod")));
                pv.setPaidFor(cursor.getString(cursor.getColumnIndex("paidfor")));
                pv.setCurrency(cursor.getString(cursor.getColumnIndex("paidcurrency")));

                paymentVouchers.add(pv);
            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return paymentVouchers;
    }

    /**
     * Sums amount over vouchers matching the same rules as searchPaymentVouchers. The sum is 0
     * when nothing matches. A NULL amount counts as 0.
     */
    public double sumPaymentsMatching(String searchText, String searchCategory, String payeeReceieverType) {
        try {
            database = this.getReadableDatabase();
        } catch (SQLiteException se) {
        }

        database = this.getReadableDatabase();

        String sql = "SELECT  * FROM Payment_voucher where ( paidto like ? or paidby like ? " +
                "or amount like ? or paidfor like ? or id like ?) ";

        Cursor cursor;

        String prefix = searchText + "%";
        // For example, with vouchers of 10.5 and 105 and searchText "10", both amounts match as
        // text prefixes, so the sum is 115.5.
        cursor = database.rawQuery(sql, new String[]{prefix, prefix, prefix, "%" + searchText + "%", prefix});
        double totalPayments = 0;
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToNext();

                totalPayments += cursor.getDouble(cursor.getColumnIndex("amount"));
            }
        }

        cursor.close();
        database.close();
        return totalPayments;
    }

    /**
     * Matches cname anywhere in the text, ignoring ASCII case, and returns rows newest first. An
     * empty searchText lists every customer whose cname is not NULL.
     */
    public ArrayList<Customer> searchCustomers(String searchText, String searchCategory, String payeeReceieverType) {

        database = this.getReadableDatabase();
        String sql = "SELECT  * FROM CUSTOMERS where ( cname like ?)  order by ID Desc";
        Log.d("query", sql);

        ArrayList<Customer> customers = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, new String[]{"%" + searchText + "%"});
        if (cursor.moveToFirst()) {
            do {
                Customer cust = new Customer();
                cust.setId(cursor.getString(cursor.getColumnIndex("id")));
                cust.setName(cursor.getString(cursor.getColumnIndex("cname")));
                cust.setPhone(cursor.getString(cursor.getColumnIndex("cphone")));
                cust.setEmail(cursor.getString(cursor.getColumnIndex("cemail")));
                customers.add(cust);

            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

        return customers;
    }

    /**
     * The platform calls this once for a database file with no version and runs it inside a
     * transaction. Because createTables catches its own errors, the transaction commits and the
     * version is stored.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Called when the stored version is below `version`, inside a transaction. All the upgrade
     * logic lives in upgradeTables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgradeTables(db, oldVersion, newVersion);
    }
}
