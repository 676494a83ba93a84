/*
 * Stand-in for Play Games' AuthenticationResult, which no registry serves: the local player is signed in.
 */
package com.google.android.gms.games;

public class AuthenticationResult
{
    public boolean isAuthenticated()
    {
        return( true );
    }
}
