package settings;

import android.content.Context;
import android.preference.PreferenceManager;

import app.database.DatabaseHelper;

/**
 * The app's settings, read from the default SharedPreferences with their defaults.
 */
public class AppSettings {

    private static String read(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * "Currency Code" or "Currency Symbol": what the currency label shows.
     */
    public static String getCurrencyType(Context context) {
        return read(context, "CurrencyType", "Currency Code");
    }

    /**
     * "1" stores the company signature with each new receipt.
     */
    public static String getSignatureSetting(Context context) {
        return read(context, "Signature", "0");
    }

    /**
     * The symbol of the saved currency, USD when none is saved; "" where the table has none.
     */
    public static String getCurrencySymbol(Context context) {
        String symbol = new DatabaseHelper(context).getCurrencySymbol(read(context, "Currency", "USD"));
        return symbol == null ? "" : symbol;
    }

    /**
     * "Right" aligns the receipt fields to the end.
     */
    public static String getLayoutDirection(Context context) {
        return read(context, "LayoutDirection", "Left");
    }

    public static String getTaxIdLabel(Context context) {
        return read(context, "TaxIdLabel", "VAT/TAX/GST/BIN");
    }

    /**
     * The pattern dates are shown in; receipts are stored as dd-MMM-yyyy whatever it is.
     */
    public static String getDateFormat(Context context) {
        return read(context, "DateFormat", "dd-MMM-yyyy");
    }
}
