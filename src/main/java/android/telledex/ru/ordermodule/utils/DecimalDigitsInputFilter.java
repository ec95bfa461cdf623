/*
 * Input filter that builds the text as it would be after the edit, turns commas into dots, and
 * rejects the edit unless the result fits the digit limits.
 */
package android.telledex.ru.ordermodule.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalDigitsInputFilter implements InputFilter {

    private Pattern mPattern;

    public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
        // Up to digitsBeforeZero digits, then optionally a dot with up to digitsAfterZero digits;
        // the empty alternative accepts empty text and (\.)? accepts a lone dot. With (5, 2),
        // "123.45" passes and "123.456" fails.
        mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero) + "}+((\\.[0-9]{0," + (digitsAfterZero) + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // Joins the kept text before the edit, the inserted characters and the kept text after it,
        // so the pattern checks the full value the field would hold.
        String s = TextUtils.concat(dest.subSequence(0, dstart), source.subSequence(start, end), dest.subSequence(dend, dest.length())).toString();
        // The comma is changed only in this copy used for checking, so an accepted comma stays in
        // the field as typed.
        s = s.replaceAll(",", ".");
        final Matcher matcher = mPattern.matcher(s);

        // Returning "" drops the inserted characters, and returning null accepts the edit
        // unchanged.
        if (!matcher.matches()) {
            return "";
        }
        return null;
    }


}
