/*
 * Holds two public, non-final string identifiers for security cipher types.
 */
package ru.telledex.android.helpers.security;

public class SecurityCipherHelper {
    public static String SECURITY_CIPHER_TYPE_V1 = "1";
    public static String SECURITY_CIPHER_TYPE_V23 = "23";
}
