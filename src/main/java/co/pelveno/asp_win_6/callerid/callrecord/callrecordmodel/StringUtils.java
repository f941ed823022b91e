/*
 * Normalises a phone number into a bare digit string for matching. It strips a leading trunk zero,
 * spaces, parentheses and hyphens, and removes any country code through libphonenumber. Null or
 * empty input gives an empty string, and so does input made only of whitespace, since it trims to
 * nothing.
 */
package co.pelveno.asp_win_6.callerid.callrecord.callrecordmodel;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class StringUtils {
    public static String prepareContacts(Context context, String phoneNumber) {

        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            // The "#" marks the start, so the "#0" replace below drops only a zero at the very
            // start. For example, " 0(22) 555-1234" ends up as "225551234".
            phoneNumber = "#" + phoneNumber.trim();
            // Strip a leading zero, then the marker and formatting characters
            phoneNumber = phoneNumber.replace("#0", "");
            phoneNumber = phoneNumber.replace("#", "");
            phoneNumber = phoneNumber.replace(" ", "");
            phoneNumber = phoneNumber.replace("(", "");
            phoneNumber = phoneNumber.replace(")", "");

            if (phoneNumber.contains("+")) {

                // Drop the country code prefix, whatever its length
                try {
                    // Example: "+919876543210" loses "+91" and becomes "9876543210", and
                    // "+15551234567" loses "+1".
                    phoneNumber = String.valueOf(PhoneNumberUtil.getInstance().parse(phoneNumber, null).getNationalNumber());
                } catch (Exception e) {
                    // If parsing fails, the number keeps its "+" and still goes on to hyphen
                    // removal.
                    e.printStackTrace();
                }

            }

            // Hyphens are removed last, so the parser sees them; the result has no hyphens either
            // way.
            phoneNumber = phoneNumber.replace("-", "");


            return phoneNumber;
        }

        return "";
    }
}
