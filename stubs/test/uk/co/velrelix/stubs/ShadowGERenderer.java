/*
 * Stand-in for the game's native C++ engine, which is not in the project and is not rebuilt: a
 * Robolectric shadow that answers GERenderer's native methods and keeps every call it receives, in
 * order and with its arguments.
 */
package uk.co.velrelix.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers GERenderer's native methods under Robolectric, and each of them adds its name and
 * arguments to the static m_astrCalls list, in call order, so tests can check what reached the
 * engine. Most only record; nativeGetRefreshRate also returns a fixed 60, and
 * nativeHandleBackButton returns m_nBackButtonAnswer.
 */
@Implements( className = "uk.co.velrelix.ZOrigins.GERenderer", isInAndroidSdk = false )
public class ShadowGERenderer
{
    /**
     * Each call as name(arguments), e.g. nativeOnPressDown(0, 10.0, 20.0).
     */
    public static final List<String>    m_astrCalls = new ArrayList<String>();
    /**
     * nativeHandleBackButton's answer: 0, Back not consumed, unless a test sets another.
     */
    public static int                   m_nBackButtonAnswer = 0;

    private static void Record( String strName, Object... aArgs )
    {
        String      strArgs = Arrays.toString( aArgs );
        m_astrCalls.add( strName + "(" + strArgs.substring( 1, strArgs.length() - 1 ) + ")" );
    }

    @Implementation
    protected float nativeGetRefreshRate()
    {
        Record( "nativeGetRefreshRate" );
        return( 60.0f );
    }

    @Implementation
    protected int nativeHandleBackButton()
    {
        Record( "nativeHandleBackButton" );
        return( m_nBackButtonAnswer );
    }

    @Implementation
    protected void nativeInit()
    {
        Record( "nativeInit" );
    }

    @Implementation
    protected void nativeNotifyAppWillTerminate()
    {
        Record( "nativeNotifyAppWillTerminate" );
    }

    @Implementation
    protected void nativeOnPressDown( int nButton, float fX, float fY )
    {
        Record( "nativeOnPressDown", nButton, fX, fY );
    }

    @Implementation
    protected void nativeOnPressMove( int nButton, float fX, float fY )
    {
        Record( "nativeOnPressMove", nButton, fX, fY );
    }

    @Implementation
    protected void nativeOnPressUp( int nButton, float fX, float fY )
    {
        Record( "nativeOnPressUp", nButton, fX, fY );
    }

    @Implementation
    protected void nativePause()
    {
        Record( "nativePause" );
    }

    @Implementation
    protected void nativeRender()
    {
        Record( "nativeRender" );
    }

    @Implementation
    protected void nativeResize( int nScreenWidth, int nScreenHeight, int nFrameBufferWidth, int nFrameBufferHeight, int nFormFactor, String strLocale )
    {
        Record( "nativeResize", nScreenWidth, nScreenHeight, nFrameBufferWidth, nFrameBufferHeight, nFormFactor, strLocale );
    }

    @Implementation
    protected void nativeRestoreSounds()
    {
        Record( "nativeRestoreSounds" );
    }

    @Implementation
    protected void nativeRestoreTextures()
    {
        Record( "nativeRestoreTextures" );
    }

    @Implementation
    protected void nativeResume( String strLocale )
    {
        Record( "nativeResume", strLocale );
    }

    @Implementation
    protected void nativeScoreLoopAuthorised()
    {
        Record( "nativeScoreLoopAuthorised" );
    }

    @Implementation
    protected void nativeGooglePlaySignIn( boolean bStartIntent )
    {
        Record( "nativeGooglePlaySignIn", bStartIntent );
    }

    @Implementation
    protected void nativeGooglePlaySignOut()
    {
        Record( "nativeGooglePlaySignOut" );
    }
}
