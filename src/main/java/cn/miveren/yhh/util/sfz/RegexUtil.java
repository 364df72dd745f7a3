/*
 * Validates an 18-character resident ID number in three steps: the format, then the birth date in
 * characters 7 to 14, then the check code computed from the weighted first 17 digits.
 */
package cn.miveren.yhh.util.sfz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验（GB 11643：18 位，第 7-14 位是出生日期，最后一位是校验码）。
 */
public class RegexUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** True for an 18-character ID number with a real past birth date and a matching check code. */
    public static boolean isRealIDCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 19990231 instead of rolling them over into
        // March.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            // The four year characters are compared as text, which orders the same as numbers
            // because both sides have equal length.
            if (birth.after(new Date()) || id.substring(6, 10).compareTo("1900") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The expected check code is CHECK_CODES at sum % 11; a remainder of 2 selects X, which is
        // matched in either case.
        return Character.toUpperCase(id.charAt(17)) == CHECK_CODES.charAt(sum % 11);
    }
}
