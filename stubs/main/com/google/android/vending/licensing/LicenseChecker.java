/*
 * Stand-in for the licensing library and Google Play's licensing server, which can't be reached
 * here: the server refuses every check, whatever the key and salt.
 */
package com.google.android.vending.licensing;

public class LicenseChecker
{
    public static boolean checkAccess( String strPublicKey, byte[] abSalt )
    {
        return( false );
    }
}
