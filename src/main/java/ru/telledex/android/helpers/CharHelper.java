/*
 * Checks whether every character of a sequence belongs to a given set. DIGITS supplies the ten
 * decimal digit characters as a ready-made set.
 */
package ru.telledex.android.helpers;

public class CharHelper {
    /**
     * Character.forDigit(n, 10) yields '0' through '9', so the array holds those ten characters in
     * order.
     */
    public static final char[] DIGITS = {
            Character.forDigit(0, 10),
            Character.forDigit(1, 10),
            Character.forDigit(2, 10),
            Character.forDigit(3, 10),
            Character.forDigit(4, 10),
            Character.forDigit(5, 10),
            Character.forDigit(6, 10),
            Character.forDigit(7, 10),
            Character.forDigit(8, 10),
            Character.forDigit(9, 10)};

    /**
     * Returns true when every char of sequence appears in validChars, and stops at the first one
     * that does not. With DIGITS, "2024" gives true and "20a4" gives false. An empty sequence
     * gives true.
     */
    public static boolean matchesAnyOf(char[] validChars, CharSequence sequence) {
        boolean match = true;
        int count = 0;
        while (count < sequence.length()) {
            char c = sequence.charAt(count);
            boolean contains = false;

            for (int i = 0; i < validChars.length; i++) {
                if (c == validChars[i]) {
                    contains = true;
                    break;
                }
                if (i == validChars.length - 1) {
                    break;
                }
            }

            // an empty set of valid chars matches everything
            if (!contains && validChars.length > 0) {
                match = false;
                break;
            }
            count++;
        }
        return match;
    }
}
