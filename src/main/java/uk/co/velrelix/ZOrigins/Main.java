/*
 * Hosts the game. onCreate starts the expansion download if required, builds the GL view and a
 * GERenderer sized to the display's real pixels, and reports the Play Games sign-in state to the
 * native engine. Each lifecycle call is passed on to the renderer, and the GL view is resumed
 * before the renderer and paused after it. The rotation sensor is registered only between onResume
 * and onPause. Back is queued as engine input instead of finishing the activity, and the public
 * GooglePlay methods open the Play Games screens, unlock achievements and submit scores for the
 * engine.
 */
package uk.co.velrelix.ZOrigins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * Launcher activity: shows the GL view, passes the lifecycle, Back and device tilt on to GERenderer
 * and serves the engine's Play Games requests.
 */
public class Main extends Activity
{
    // 1: music and localised effects come from the expansion zips (see GERenderer.GetExpansionPath)
    static final int                    ENABLE_APK_EXPANSION = 1;

    static
    {
        // The native engine behind GERenderer's natives
        System.loadLibrary( "ZOrigins" );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // The game starts all the same; GERenderer's loaders answer -1 until the files are there.
        if( ENABLE_APK_EXPANSION == 1 )
        {
            // A NameNotFoundException from the check is only printed, so the view is built whether
            // or not the download could be started.
            try
            {
                DownloaderClientMarshaller.startDownloadServiceIfRequired( this, getIntent(), GEDownloaderService.class );
            }
            catch( PackageManager.NameNotFoundException e )
            {
                e.printStackTrace();
            }
        }

        DisplayMetrics      metrics = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the area behind the system bars, so
        // the renderer is given physical pixels rather than the window's size.
        getWindowManager().getDefaultDisplay().getRealMetrics( metrics );

        m_GLSurfaceView = new GEGLSurfaceView( this );
        // The renderer takes the view at construction, so the view must exist first; SetRenderer
        // then hands the renderer back to the view before setContentView shows it.
        m_Renderer = new GERenderer( this, m_GLSurfaceView, metrics.widthPixels, metrics.heightPixels );
        m_GLSurfaceView.SetRenderer( m_Renderer );
        setContentView( m_GLSurfaceView );

        m_SensorManager = (SensorManager)getSystemService( SENSOR_SERVICE );

        // The result comes through a success listener, so the engine hears of it later than
        // onCreate; a failed check calls neither native.
        PlayGames.getGamesSignInClient( this ).isAuthenticated().addOnSuccessListener( new OnSuccessListener<AuthenticationResult>()
        {
            @Override
            public void onSuccess( AuthenticationResult result )
            {
                if( result.isAuthenticated() )
                {
                    // No sign-in intent was started
                    m_Renderer.nativeGooglePlaySignIn( false );
                }
                else
                {
                    m_Renderer.nativeGooglePlaySignOut();
                }
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        m_Renderer.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onPause undoes these three steps in the reverse order, detaching the sensor before the
        // renderer and then the view pause.
        m_GLSurfaceView.onResume();
        m_Renderer.onResume();
        // If the device has no rotation-vector sensor, getDefaultSensor gives null, the
        // registration fails and no tilt ever reaches the renderer.
        m_SensorManager.registerListener( m_SensorListener, m_SensorManager.getDefaultSensor( Sensor.TYPE_ROTATION_VECTOR ), SensorManager.SENSOR_DELAY_GAME );
    }

    @Override
    protected void onPause()
    {
        m_SensorManager.unregisterListener( m_SensorListener );
        m_Renderer.onPause();
        m_GLSurfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        m_Renderer.onStop();
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        m_Renderer.onRestart();
    }

    @Override
    protected void onDestroy()
    {
        m_Renderer.onDestroy();
        super.onDestroy();
    }

    /**
     * Queued for the engine; the renderer moves the task back when the engine does not consume it.
     */
    @Override
    public void onBackPressed()
    {
        // Not calling super skips the default finish, so the activity stays alive even when the
        // task is moved back.
        m_Renderer.OnInput( GERenderer.enumINPUTTYPE_Back, 0, 0.0f, 0.0f );
    }

    ///// GOOGLE PLAY SERVICE CODE //////

    /**
     * 0 shows all leaderboards, 1 the achievements.
     */
    public void GooglePlayAction( int nAction )
    {
        // One listener serves both screens by starting whatever intent the client returns; any
        // nAction other than 0 or 1 does nothing.
        OnSuccessListener<Intent>   showScreen = new OnSuccessListener<Intent>()
        {
            @Override
            public void onSuccess( Intent intent )
            {
                startActivity( intent );
            }
        };

        if( nAction == 0 )
        {
            PlayGames.getLeaderboardsClient( this ).getAllLeaderboardsIntent().addOnSuccessListener( showScreen );
        }
        else if( nAction == 1 )
        {
            PlayGames.getAchievementsClient( this ).getAchievementsIntent().addOnSuccessListener( showScreen );
        }
    }

    public void GooglePlayUnlockAchievement( int nResID, String strAchievement )
    {
        Log.d( "ZEDFUNC", "Unlocking achievement " + strAchievement );
        // The id sent to Play Games is the string resource nResID; strAchievement only appears in
        // the debug log.
        PlayGames.getAchievementsClient( this ).unlock( getString( nResID ) );
    }

    public void GooglePlaySetLeaderboardScore( String strLeaderboardID, int nScore )
    {
        PlayGames.getLeaderboardsClient( this ).submitScore( strLeaderboardID, nScore );
    }

    /**
     * Hands the device's roll, pitch and yaw, in radians, to the renderer while resumed.
     */
    private SensorEventListener         m_SensorListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged( SensorEvent event )
        {
            float[]     afRotation = new float[9];
            float[]     afOrientation = new float[3];

            SensorManager.getRotationMatrixFromVector( afRotation, event.values );
            // getOrientation gives yaw, pitch and roll in that order
            SensorManager.getOrientation( afRotation, afOrientation );
            // Reordered to roll, pitch, yaw for SetRPY; a quarter turn about the vertical axis,
            // for example, arrives as 0, 0 and -π/2.
            m_Renderer.SetRPY( afOrientation[2], afOrientation[1], afOrientation[0] );
        }

        @Override
        public void onAccuracyChanged( Sensor sensor, int nAccuracy )
        {
        }
    };

    /**
     * Package-private so code in this package can reach them; both are set in onCreate, which
     * every later lifecycle method relies on.
     */
    GERenderer                          m_Renderer;
    GEGLSurfaceView                     m_GLSurfaceView;
    private SensorManager               m_SensorManager;
}
