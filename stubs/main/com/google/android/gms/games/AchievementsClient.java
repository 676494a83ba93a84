/*
 * Stand-in for Play Games' AchievementsClient, which no registry serves: logs each unlock.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class AchievementsClient
{
    public void unlock( String strAchievementID )
    {
        Log.i( "PlayGames", "Unlocked achievement " + strAchievementID );
    }

    public Task<Intent> getAchievementsIntent()
    {
        return( new Task<Intent>( new Intent( "com.google.android.gms.games.ACHIEVEMENTS_SCREEN" ) ) );
    }
}
