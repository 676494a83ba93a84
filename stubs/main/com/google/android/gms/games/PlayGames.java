/*
 * Stand-in for the Play Games v2 entry point, which no registry serves; the sign-in service is not
 * rebuilt: the player is a local player, always signed in.
 */
package com.google.android.gms.games;

import android.app.Activity;

public class PlayGames
{
    public static GamesSignInClient getGamesSignInClient( Activity activity )
    {
        return( new GamesSignInClient() );
    }

    public static AchievementsClient getAchievementsClient( Activity activity )
    {
        return( new AchievementsClient() );
    }

    public static LeaderboardsClient getLeaderboardsClient( Activity activity )
    {
        return( new LeaderboardsClient() );
    }
}
