/*
 * Stand-in for Play Games' GamesSignInClient, which no registry serves: signs in a local player.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient
{
    public Task<AuthenticationResult> isAuthenticated()
    {
        Log.i( "PlayGames", "Signed in as the local player" );
        return( new Task<AuthenticationResult>( new AuthenticationResult() ) );
    }
}
