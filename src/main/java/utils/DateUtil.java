package utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateUtil {

    /**
     * Reads date with fromPattern and writes it with toPattern. A date that does not parse comes
     * back as given.
     */
    public static String formatDate(String fromPattern, String toPattern, String date) {
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
