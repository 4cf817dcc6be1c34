package com.brareno.android.utils.format;

import android.text.TextUtils;

import com.brareno.android.utils.logging.SNLog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class Format {

    /**
     * Patterns use default-locale symbols, so some locales print "1,5" instead of "1.5". Rounding
     * is half-even, e.g. 2.25 with one decimal gives "2.2".
     */
    private static NumberFormat sDecimal1Format;
    private static NumberFormat sDecimal2Format;
    private static NumberFormat sDecimal3Format;

    static {
        sDecimal1Format = new DecimalFormat("0.0");
        sDecimal2Format = new DecimalFormat("0.00");
        sDecimal3Format = new DecimalFormat("0.000");
    }

    private Format() {
        // Hide constructor from static class
    }

    /**
     * Format the value for the standings value based on the format.
     *
     * @param format the format used <p/>
     *               Valid values:
     *               <ul>
     *               <li>integer</li>
     *               <li>decimal_1</li>
     *               <li>decimal_2</li>
     *               <li>decimal_3</li>
     *               </ul>
     *               Default value: integer
     * @param value  the string value to format
     * @return formatted string value, or "0" for an unknown format
     */
    public static String formatStandingsValue(String format, String value) {

        if (TextUtils.isEmpty(format)) {
            format = "integer";
        }

        // Null or empty value formats as zero.
        if (TextUtils.isEmpty(value)) {
            value = "0";
        }

        String formatted;
        try {
            switch (format) {
                case "decimal_1":
                    formatted = sDecimal1Format.format(Double.valueOf(value));
                    break;
                case "decimal_2":
                    formatted = sDecimal2Format.format(Double.valueOf(value));
                    break;
                case "decimal_3":
                    formatted = sDecimal3Format.format(Double.valueOf(value));
                    break;
                case "integer":
                    // intValue truncates toward zero, e.g. "3.9" gives "3" and "-3.9" gives "-3".
                    formatted = Double.valueOf(value).intValue() + "";
                    break;
                default:
                    formatted = "0";
                    break;
            }
        } catch (NumberFormatException e) {
            SNLog.w("Format", "for value = " + value, e);
            formatted = "0";
        } catch (IllegalArgumentException e) {
            SNLog.w("Format", "for value = " + value, e);
            formatted = "0";
        }


        return formatted;
    }
}
