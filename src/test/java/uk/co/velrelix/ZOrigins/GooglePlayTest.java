/*
 * Calls GERenderer's private Play Games callbacks the way the native engine does and checks what
 * reaches Play Games: the logged achievement and leaderboard names, the leaderboards and
 * achievements screens that get started, and the sign-in report made while Main starts.
 */
package uk.co.velrelix.ZOrigins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;

import uk.co.velrelix.stubs.ShadowGERenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The engine's Play Games callbacks are private; they are called by reflection, as JNI calls them.
 */
@RunWith( RobolectricTestRunner.class )
public class GooglePlayTest
{
    /**
     * JUnit makes a new instance for each test, so every test gets a freshly started Main with
     * cleared call records.
     */
    private final Main                  m_Main = GameHost.Start().get();

    private void EngineCalls( String strMethod, Object... aArgs ) throws Exception
    {
        // Each declared method with the name is invoked with the same arguments; setAccessible
        // lets reflection reach the private ones.
        for( Method method : GERenderer.class.getDeclaredMethods() )
        {
            if( method.getName().equals( strMethod ) )
            {
                method.setAccessible( true );
                method.invoke( m_Main.m_Renderer, aArgs );
            }
        }
    }

    private static String LastPlayGamesLog()
    {
        List<ShadowLog.LogItem>     aLogs = ShadowLog.getLogsForTag( "PlayGames" );

        // The last PlayGames line is the one the call under test just logged; with no such line,
        // get(-1) throws.
        return( aLogs.get( aLogs.size() - 1 ).msg );
    }

    @Test
    public void EngineUnlocksAnAchievementByIndex() throws Exception
    {
        EngineCalls( "unlockAchievement", 0 );
        assertEquals( "Unlocked achievement achievement_grab_10", LastPlayGamesLog() );
    }

    @Test
    public void EngineSetsTheScoreOfALevelsLeaderboard() throws Exception
    {
        EngineCalls( "setScoreForLeaderboard", 1234, 1 );
        assertEquals( "Score 1234 on leaderboard leaderboard_virgin_soldiers", LastPlayGamesLog() );
    }

    @Test
    public void EngineOpensTheLeaderboardsAndAchievementsScreens() throws Exception
    {
        EngineCalls( "GooglePlayLeaderboards" );
        assertEquals( "com.google.android.gms.games.ALL_LEADERBOARDS_SCREEN", shadowOf( m_Main ).getNextStartedActivity().getAction() );
        EngineCalls( "GooglePlayAchievements" );
        assertEquals( "com.google.android.gms.games.ACHIEVEMENTS_SCREEN", shadowOf( m_Main ).getNextStartedActivity().getAction() );
    }

    @Test
    public void EngineHearsThePlayerSignedInAtStart()
    {
        // Start clears the records before setup, so index 0 is the first native call Main makes,
        // and it is the sign-in report with false.
        assertEquals( "nativeGooglePlaySignIn(false)", ShadowGERenderer.m_astrCalls.get( 0 ) );
        assertFalse( ShadowGERenderer.m_astrCalls.contains( "nativeGooglePlaySignOut()" ) );
    }
}
