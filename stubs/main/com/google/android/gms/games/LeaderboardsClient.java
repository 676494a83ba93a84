/*
 * Stand-in for Play Games' LeaderboardsClient, which no registry serves: logs each score.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class LeaderboardsClient
{
    public void submitScore( String strLeaderboardID, long nScore )
    {
        Log.i( "PlayGames", "Score " + nScore + " on leaderboard " + strLeaderboardID );
    }

    public Task<Intent> getAllLeaderboardsIntent()
    {
        return( new Task<Intent>( new Intent( "com.google.android.gms.games.ALL_LEADERBOARDS_SCREEN" ) ) );
    }
}
