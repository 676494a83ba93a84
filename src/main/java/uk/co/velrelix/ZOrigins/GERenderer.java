/*
 * Connects a GLSurfaceView to a native engine through JNI, and serves that engine audio, file
 * paths, a browser and Google Play requests. Input arrives through OnInput into a locked queue
 * that the render thread drains at the start of each onDrawFrame, before the frame is paced and
 * rendered natively. The m_bInNative flag is shared by the render callbacks and onPause, so native
 * pause never overlaps native input or rendering. Sound effects go through one SoundPool, loaded
 * from raw resources or from locale-specific MP3s in an expansion zip. Music uses a single
 * MediaPlayer, loaded from a raw resource or an OGG in a second zip.
 */
package uk.co.velrelix.ZOrigins;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

///////////////////////////////////////////////////////////////
// Class declaration
///////////////////////////////////////////////////////////////
class GERenderer implements GLSurfaceView.Renderer
{
    /**
     * Pairs a string resource ID with a display name; both go to Main.GooglePlayUnlockAchievement.
     * The private constructor means entries are built only inside GERenderer.
     */
    public static class Achievement
    {
        private Achievement(int nResID, String strAchievement)
        {
            m_nResID = nResID;
            m_strAchievement = strAchievement;
        }

        int                 m_nResID;
        String              m_strAchievement;
    };

    // Input types
    final static int                    enumINPUTTYPE_Down = 0;
    /**
     * Values for OnInput's nCmd; onDrawFrame drops any other value.
     */
    final static int                    enumINPUTTYPE_Up = 1;
    final static int                    enumINPUTTYPE_Move = 2;
    final static int                    enumINPUTTYPE_Back = 3;
    /**
     * Serves both as the SoundPool's maximum stream count and as the length of the m_anStreamIDs
     * ring.
     */
    final static int                    m_nSoundpoolStreams = 8;

    /**
     * unlockAchievement indexes this table directly, so valid indexes are 0 to 24.
     */
    static Achievement[]                anAchievementIDs = new Achievement[]
    {
            new Achievement( R.string.achievement_grab_10, "Grab 10" ),
            new Achievement( R.string.achievement_grab_100_, "Grab 100" ),
            new Achievement( R.string.achievement_battleground_perfection_, "Battleground Perfection" ),
            new Achievement( R.string.achievement_game_progress_, "Game Progress" ),
            new Achievement( R.string.achievement_build_defence_i, "Build Defence I" ),
            new Achievement( R.string.achievement_build_defence_ii, "Build Defence II" ),
            new Achievement( R.string.achievement_build_defence_iii, "Build Defence III" ),
            new Achievement( R.string.achievement_build_defence_iv, "Build Defence IV" ),
            new Achievement( R.string.achievement_build_robots_i, "Build Robots I" ),
            new Achievement( R.string.achievement_build_robots_ii, "Build Robots II" ),
            new Achievement( R.string.achievement_build_robots_iii, "Build Robots III" ),
            new Achievement( R.string.achievement_build_robots_iv, "Build Robots IV" ),
            new Achievement( R.string.achievement_build_robots_v, "Build Robots V" ),
            new Achievement( R.string.achievement_build_robots_vi, "Build Robots VI" ),
            new Achievement( R.string.achievement_build_armour_i, "Build Armour I" ),
            new Achievement( R.string.achievement_build_armour_ii, "Build Armour II" ),
            new Achievement( R.string.achievement_build_armour_iii, "Build Armour III" ),
            new Achievement( R.string.achievement_build_armour_iv, "Build Armour IV" ),
            new Achievement( R.string.achievement_build_armour_v, "Build Armour V" ),
            new Achievement( R.string.achievement_build_armour_vi, "Build Armour VI" ),
            new Achievement( R.string.achievement_desert_storm, "Desert Storm" ),
            new Achievement( R.string.achievement_hot_rocks, "Hot Rocks" ),
            new Achievement( R.string.achievement_ice_warrior, "Ice Warrior" ),
            new Achievement( R.string.achievement_monkey_madness, "Monkey Madness" ),
            new Achievement( R.string.achievement_metropolitan_major, "Metropolitan Major" )
    };
    /**
     * Indexed by level minus one in setScoreForLeaderboard, so levels 1 to 20 map to these 20
     * entries.
     */
    static    int[]                    anLeaderboardIDs = new int[]
    {
            R.string.leaderboard_virgin_soldiers,
            R.string.leaderboard_psychos,
            R.string.leaderboard_death_valley,
            R.string.leaderboard_desert_islands,
            R.string.leaderboard_hot_nuts,
            R.string.leaderboard_sooty_bolts,
            R.string.leaderboard_pyro_technics,
            R.string.leaderboard_molten_kombat,
            R.string.leaderboard_slippery_jim,
            R.string.leaderboard_the_wall,
            R.string.leaderboard_chilly_willy,
            R.string.leaderboard_heavy_metal,
            R.string.leaderboard_hot_n_steamy,
            R.string.leaderboard_restoration,
            R.string.leaderboard_swamp_fever,
            R.string.leaderboard_light_brigade,
            R.string.leaderboard_car_park,
            R.string.leaderboard_bridge_game,
            R.string.leaderboard_mayhem,
            R.string.leaderboard_z
    };

    /**
     * If building the path throws, the exception is swallowed and null is returned.
     */
    public String GetAPKPath()
    {
        String          strAPKPath = null;

        try
        {
            strAPKPath = Environment.getExternalStorageDirectory() + "/Android/obb/uk.co.velrelix.ZOrigins/patch.2.uk.co.velrelix.ZOrigins.obb";
        }
        catch (Exception e)
        {
        }

        return( strAPKPath );
    }

    /**
     * Sets the form factor, the screen and frame buffer sizes, the locale and the frame-timing
     * start point; nothing here calls native code.
     */
    public GERenderer(Context context, GEGLSurfaceView geGLSurfaceView, int nWidth, int nHeight)
    {
        m_context = context;
        m_GLSurfaceView = geGLSurfaceView;

        // Large and extra large screen layouts are treated as tablets
        boolean     bIsComputedTablet = (m_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean     bIsLargeScreen = (m_context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Screen size class takes precedence over pixel width: a large-layout phone of 720 pixels
        // is still given 2.
        if( bIsComputedTablet || bIsLargeScreen )
        {
            m_nFormFactor = 2;    // Tablet
        }
        else
        {
            // Only devices that are not large or extra large reach this branch, so 1 means a
            // normal layout at least 800 pixels wide.
            if( nWidth >= 800 )
            {
                m_nFormFactor = 1;
            }
            else
            {
                m_nFormFactor = 0;    // Standard
            }
        }

        // Screen and frame buffer sizes stay equal unless the cap below applies; nativeResize
        // receives both.
        m_nFrameBufferWidth = m_nScreenWidth = nWidth;
        m_nFrameBufferHeight = m_nScreenHeight = nHeight;

        // On large screens cap the frame buffer width at 1024, keeping the screen's aspect ratio.
        if( ( nWidth > 1024 ) || ( nHeight > 768 ) )
        {
            // A tall screen also triggers the cap: 800x1280 has an aspect of 0.625, so the buffer
            // becomes 1024 by (int)(1024 / 0.625) = 1638. A 1280x640 screen gives 1024x512.
            float   fAspectRatio = ( (float)nWidth / nHeight );

            m_nFrameBufferWidth = 1024;
            m_nFrameBufferHeight = (int)( m_nFrameBufferWidth / fAspectRatio );

            geGLSurfaceView.getHolder().setFixedSize( m_nFrameBufferWidth, m_nFrameBufferHeight );
        }

        	// Fall back to English for unsupported languages
        	m_strLocale = Locale.getDefault().getLanguage();
			if( ( m_strLocale.equals("en") || m_strLocale.equals("fr") ||m_strLocale.equals("de") || m_strLocale.equals("it") || m_strLocale.equals("es") ) == false )
			{
        		m_strLocale = "en";
			}

		        // Starts the frame-pacing clock that onDrawFrame measures against.
		        m_startTime = System.currentTimeMillis();
		        m_subtractTime = 0;
    }

    /**
     * Stores roll, pitch and yaw in m_fRPY for GetRPY to copy out.
     */
    public void SetRPY(float fRoll, float fPitch, float fYaw)
    {
        m_fRPY[0] = fRoll;
        m_fRPY[1] = fPitch;
        m_fRPY[2] = fYaw;
    }

    /**
     * The caller's array must hold at least three floats, or arraycopy throws.
     */
    public void GetRPY(float[] fRPY)
    {
        System.arraycopy(m_fRPY, 0, fRPY, 0, 3);
    }

///////////////////////////////////////////////////////////////
// GLSurfaceView interface
///////////////////////////////////////////////////////////////
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    Log.d("ZEDFUNC", "onSurfaceCreated");
       // Raising the flag makes onPause wait until texture and sound restoration have finished.
       m_bInNative.set( true );
    nativeInit();
    nativeRestoreTextures();
    // Skipped while a SoundPool exists; the pool is null before the first effect is loaded and
    // again after UnloadSoundpool or onDestroy.
    if( m_SoundPool == null )
    {
      nativeRestoreSounds();
    }
       m_bInNative.set( false );
    }

    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
	    m_bInNative.set( true );
	    // The w and h from GLSurfaceView are ignored. Native code gets the sizes fixed in the
	    // constructor, so a capped frame buffer keeps its capped size.
	    nativeResize( m_nScreenWidth, m_nScreenHeight, m_nFrameBufferWidth, m_nFrameBufferHeight, m_nFormFactor, m_strLocale );
	    m_bInNative.set( false );
    }

    public void onDrawFrame(GL10 gl)
    {
	    // Skipped while onPause holds m_bInNative, so no input or rendering reaches native code
	    // during a pause; otherwise the frame takes the flag in the same step as the check.
	    if( m_bInNative.compareAndSet( false, true ) )
	    {
	        // Events are replayed in arrival order, then the whole queue is cleared; unknown press
	        // types are dropped. The lock keeps OnInput from adding between the read and the clear.
	        synchronized( m_PressPool )
	        {
	        int nNumPresses = m_PressPool.size();
            for( int nPressIndex = 0; nPressIndex < nNumPresses; nPressIndex++ )
            {
                GEPress gePress = m_PressPool.get( nPressIndex );
                if( gePress != null )
                {
                    float   fX = gePress.GetPressX();
                    float   fY = gePress.GetPressY();

                    int nButton = gePress.GetButton();

                    // Up?
                    if( gePress.GetPressType() == enumINPUTTYPE_Up )
                    {
                        nativeOnPressUp( nButton, fX, fY );
                    }

                    // Down?
                    else if( gePress.GetPressType() == enumINPUTTYPE_Down )
                    {
                        nativeOnPressDown( nButton, fX, fY );
                    }

                    // Move?
                    else if( gePress.GetPressType() == enumINPUTTYPE_Move )
                    {
                        nativeOnPressMove( nButton, fX, fY );
                    }

                    // Back?
                    else if( gePress.GetPressType() == enumINPUTTYPE_Back )
                    {
                         // The cast requires m_context to be a Main activity.
                         Main                    main = (Main)m_context;

                         // A result of 0 means native code did not use the back press. The task is
                         // then sent to the background rather than finished.
                         if( nativeHandleBackButton() == 0 )
                         {
                            main.moveTaskToBack( true );
                         }
                    }
                }
            }

	        m_PressPool.clear();
	        }

		// Sleep long enough to hold the refresh rate requested by the native code.
		float refreshRate = nativeGetRefreshRate();

		long endTime = System.currentTimeMillis();

		// Measures from the m_startTime set on the previous frame, so dt covers the previous
		// nativeRender and this frame's input replay.
		float dt = endTime - m_startTime;
		float millisecondsPerFrame = 1000.0f / refreshRate;
		// m_subtractTime is how long the previous sleep overran. Subtracting it here shortens this
		// frame's wait by the same amount.
		if (dt < millisecondsPerFrame - m_subtractTime)
		{
			// For example, at a rate of 30, a frame takes 33.33 ms. With dt = 20 and
			// m_subtractTime = 0 this sleeps (int)13.33 = 13 ms. If the thread wakes 15 ms later,
			// m_subtractTime becomes 2 and the next frame's allowance drops to 31.33 ms.
			int sleepTime =  (int) (millisecondsPerFrame - dt - m_subtractTime);
			try {
				Thread.sleep(sleepTime);
				m_startTime = System.currentTimeMillis();
				// On interruption this line is skipped, so m_startTime and m_subtractTime keep
				// their old values.
				m_subtractTime = m_startTime - endTime - sleepTime;
			} catch (java.lang.InterruptedException e) {
				// ignore
			}
		}
		else
		{
			// A frame that is already late resets the clock and forgets any overrun, so no
			// catch-up sleep is owed.
			m_startTime = System.currentTimeMillis();
			m_subtractTime = 0;
		}

            // Rendering happens after the pacing sleep and still under the flag, so onPause cannot
            // interleave with it.
            nativeRender();
            m_bInNative.set( false );
	    }
    }

    public int GetScreenWidth()
    {
        return( m_nScreenWidth );
    }

    public int GetScreenHeight()
    {
        return( m_nScreenHeight );
    }

    public int GetFrameBufferWidth()
    {
        return( m_nFrameBufferWidth );
    }

    public int GetFrameBufferHeight()
    {
        return( m_nFrameBufferHeight );
    }

    /**
     * Opens the URL with an ACTION_VIEW intent from m_context, after logging it.
     */
    public void LaunchBrowser(String url)
    {
        Log.d("JAVALOG", url );
        Uri             uriUrl = Uri.parse(url);
        Intent          launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        m_context.startActivity(launchBrowser);
    }

    /**
     * The new value reaches LoadSoundFromPatchFile immediately, but onResume replaces it with the
     * device language.
     */
    public void SetLocale(String strLocale)
    {
        m_strLocale = strLocale;
    }

    /**
     * Loads one music track from the OGG zip into a freshly created MediaPlayer, replacing any
     * earlier player. Returns 0 on success and -1 when the zip cannot be opened, the entry is
     * missing or preparation fails.
     */
    public int LoadOggFromSDCard(String strSound)
    {
        int             nResult = -1;

    		// The zip is opened once and cached. If opening fails, nothing is cached, so the next
    		// call tries again.
    		if( m_OggZip == null )
    		{
    				try
    				{
    						m_OggZip = new ZipResourceFile( GetExpansionPath(2) );
    				}
    				catch( IOException e )
            {
                return( nResult );
            }
    		}

    		String          strFullPath;
        // With expansion files enabled the entry sits at the zip root; otherwise it sits under
        // assets/. For example, "theme" becomes "theme.ogg" or "assets/theme.ogg".
        if( Main.ENABLE_APK_EXPANSION == 1 )
        {
    		    strFullPath = strSound + ".ogg";
    		}
    		else
    		{
    		    strFullPath = "assets/" + strSound + ".ogg";
    		}
        // A null descriptor leaves any existing player untouched and playing.
        AssetFileDescriptor     afd = m_OggZip.getAssetFileDescriptor( strFullPath );
        if( afd == null )
        {
            nResult = -1;
        }
        else
        {
            // Stop and release any existing media player...
            if( m_MusicPlayer != null )
            {
                // Releasing before replacing keeps at most one MediaPlayer alive.
                m_MusicPlayer.release();
            }

            // On failure m_MusicPlayer is released and set to null, so PlaySound and
            // SeekCurrentSound skip music until a track loads.
            try
            {
                // Create a new media player
                m_MusicPlayer = new MediaPlayer();

                // Set the DataSource from the expansion file
                m_MusicPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );

                // Prepare the file to be played
                m_MusicPlayer.prepare();

                // The player is prepared but not started; PlaySound with type 1 starts it.
                nResult = 0;

                }
                catch( IOException e )
                {
                e.printStackTrace();
                m_MusicPlayer.release();
                m_MusicPlayer = null;
                nResult = -1;

                }
                catch( IllegalStateException e )
                {
                e.printStackTrace();
                m_MusicPlayer.release();
                m_MusicPlayer = null;
                nResult = -1;
                }
                finally
                {
                    // Close the expansion file descriptor, whether or not the player took it
                    try
                    {
                        afd.close();
                    }
                    catch( IOException e )
                    {
                    }
                }
            }

        return( nResult );
    }

    /**
     * Type 0 loads an effect into the SoundPool and returns its sample ID from load. Type 1 loads
     * music and returns 0 or -1. Any other type with an existing raw resource returns -1.
     */
    public int LoadSound(String strSound, int nType)
    {
        int nResult = -1;

        // Looks up a raw resource named strSound in this class's package; 0 means none exists.
        int nResourceID = m_context.getResources().getIdentifier( strSound, "raw", getClass().getPackage().getName());
        // Effects with no raw resource fall back to the localized MP3 zip. Music never falls back,
        // so a missing music resource reaches MediaPlayer.create with ID 0.
        if ((nType != 1) && (nResourceID == 0))
        {
            nResult = LoadSoundFromPatchFile(strSound);
        }
        else
        {
            switch (nType)
            {
                // Sound FX
                case 0:
                    if (m_SoundPool == null)
                    {
                        m_SoundPool = new SoundPool(m_nSoundpoolStreams, AudioManager.STREAM_MUSIC, 0);
                    }
                    // The returned sample ID is what PlaySound and FreeSound take as nSoundID for
                    // type 0.
                    nResult = m_SoundPool.load(m_context, nResourceID, 1);
                    break;
    
                // Music
                case 1:
                    if( m_MusicPlayer != null )
                    {
                        m_MusicPlayer.release();
                    }
                    // A failed create leaves m_MusicPlayer null and the result at -1.
                    m_MusicPlayer = MediaPlayer.create(m_context, nResourceID);
                    if (m_MusicPlayer != null)
                    {
                        nResult = 0;
                    }
                    break;
            }
        }

        return( nResult );
    }

    /**
     * Loads an effect from the MP3 zip into the SoundPool, creating the pool if needed, and
     * returns the sample ID. It returns -1 if the zip or entry is missing.
     */
    public int LoadSoundFromPatchFile(String strSound)
    {
        int             nResult = -1;

    // Opened lazily and cached like m_OggZip, from the type-3 expansion path.
    if( m_MP3Zip == null )
    {
    try
    {
        m_MP3Zip = new ZipResourceFile( GetExpansionPath(3) );
        }
        catch( IOException e )
        {
          return( nResult );
        }
    }

        String          strFullPath;
        if( Main.ENABLE_APK_EXPANSION == 1 )
        {
            // The locale selects a per-language folder, so "fr" and "click" give
            // "fr.lproj/click.mp3". Unsupported languages were already mapped to "en".
            strFullPath = m_strLocale + ".lproj/" + strSound + ".mp3";
    }
    else
    {
            strFullPath = "assets/" + m_strLocale + ".lproj/" + strSound + ".mp3";
    }
        AssetFileDescriptor     afd = m_MP3Zip.getAssetFileDescriptor( strFullPath );
    if( afd != null )
    {
            if( m_SoundPool == null )
            {
                m_SoundPool = new SoundPool( m_nSoundpoolStreams, AudioManager.STREAM_MUSIC, 0);
            }

            // The pool gets the descriptor with the entry's offset and length inside the zip.
            nResult = m_SoundPool.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);

            try
            {
                // Close the expansion file descriptor
                afd.close();
                }
            catch( IOException e )
            {
            }
        }

        return( nResult );
    }

    /**
     * For effects this returns the SoundPool stream ID, and nLoop and fVolume apply to both
     * channels. For music it returns 1 and ignores the other arguments. An unknown type returns
     * -1.
     */
    public int PlaySound(int nSoundID, int nType, int nLoop, float fVolume)
    {
        int nResult = 1;

        switch( nType )
        {
            // Sound FX
            case 0:
                nResult = m_SoundPool.play(nSoundID, fVolume, fVolume, 1, nLoop, 1.0f);
                // The pool plays at most m_nSoundpoolStreams at once, so the newest IDs cover them
                // all.
                m_anStreamIDs[ m_nNextStream ] = nResult;
                // The index wraps at 8, so after ten plays it is 2 and slots 0 and 1 hold the
                // ninth and tenth stream IDs.
                m_nNextStream = ( m_nNextStream + 1 ) % m_nSoundpoolStreams;
                break;

            // Music
            case 1:
                // Starting a prepared or paused player resumes from its current position.
                if( m_MusicPlayer != null )
                {
                    m_MusicPlayer.start();
                }
                break;

            default:
                nResult = -1;
                break;
        }

        return( nResult );
    }

    /**
     * For effects nSoundID must be a stream ID from PlaySound, not a sample ID from LoadSound.
     */
    public void StopSound(int nSoundID, int nType)
    {
        switch( nType )
        {
            // Sound FX
            case 0:
                m_SoundPool.stop(nSoundID);
                break;

            // Music
            case 1:
                if( m_MusicPlayer != null )
                {
                    // Music is paused rather than stopped, so a later PlaySound with type 1
                    // continues from the same position and SeekCurrentSound still applies.
                    m_MusicPlayer.pause();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Gives the music position in milliseconds, or 0 when no player is loaded.
     */
    public int GetCurrentSoundOffset()
    {
        return( m_MusicPlayer != null ? m_MusicPlayer.getCurrentPosition() : 0 );
    }

    public void SeekCurrentSound(int nSeekMS)
    {
        if( m_MusicPlayer != null )
        {
            m_MusicPlayer.seekTo( nSeekMS );
        }
    }

    /**
     * Stops only the streams recorded in m_anStreamIDs, which are the last eight plays.
     */
    public void StopAllFX()
    {
        if( m_SoundPool != null )
        {
            for( int nStream = 0; nStream < m_nSoundpoolStreams; nStream++ )
            {
                m_SoundPool.stop( m_anStreamIDs[ nStream ] );
            }
        }
    }

    /**
     * For effects nSoundID is a sample ID from LoadSound. For music the player is released and
     * nulled, so later music calls do nothing until a new track loads.
     */
    public void FreeSound(int nSoundID, int nType)
    {
        switch( nType )
        {
            //Sound FX
            case 0:
                m_SoundPool.unload( nSoundID );
                break;

            // Music
            case 1:
                if( m_MusicPlayer != null )
                {
                    m_MusicPlayer.release();
                    m_MusicPlayer = null;
                }
                break;

            default:
                break;
        }
    }

    /**
     * After release the pool is nulled, so the next effect load creates a new pool and
     * onSurfaceCreated will restore sounds again.
     */
    public void UnloadSoundpool()
    {
      if( m_SoundPool != null )
      {
        m_SoundPool.release();
        m_SoundPool = null;
      }
    }

    /**
     * Type 2 selects the OGG music archive and any other value selects the MP3 effects archive.
     * Without expansion files, both types resolve to GetAPKPath.
     */
    public String GetExpansionPath( int type )
    {
        String              strBase = "";
      if( Main.ENABLE_APK_EXPANSION == 0 )
      {
        strBase = GetAPKPath();
      }
      else
      {
        if( type == 2 )
        {
          strBase = Environment.getExternalStorageDirectory() + "/Android/obb/uk.co.velrelix.ZOrigins/main.1.uk.co.velrelix.ZOrigins.obb";
        }
        else
        {
          strBase = Environment.getExternalStorageDirectory() + "/Android/obb/uk.co.velrelix.ZOrigins/patch.3.uk.co.velrelix.ZOrigins.obb";
        }
      }

      return( strBase );
    }

    /**
     * Both this and GetAppPath return the app's internal files directory.
     */
    public String GetSDCardPath()
    {
        return( m_context.getFilesDir().toString() );
    }

    public String GetAppPath()
    {
        return( m_context.getFilesDir().toString() );
    }

    public void onStart()
    {
    }

    /**
     * Re-reads the device language on every resume, so a language change made while paused reaches
     * native code. It also overrides any earlier SetLocale value.
     */
    public void onResume()
    {
        m_strLocale = Locale.getDefault().getLanguage();
        if( ( m_strLocale.equals( "en" ) || m_strLocale.equals( "fr" ) ||m_strLocale.equals( "de" ) || m_strLocale.equals( "it" ) || m_strLocale.equals( "es" ) ) == false )
        {
            m_strLocale = "en";
        }
        nativeResume( m_strLocale );
    }

    public void onPause()
    {
        // Wait for the render thread to leave native code, then take the flag in the same step.
        // Holding the flag keeps onDrawFrame out of native code while nativePause runs.
        while( m_bInNative.compareAndSet( false, true ) == false )
        {
            try
            {
                Thread.sleep( 1 );
            }
            catch (InterruptedException e)
            {
            }
        }
        // Native pause and stopping effects both run while the flag is held, so no frame can start
        // in between.
        nativePause();
        StopAllFX();
        // Clearing the flag lets the next onDrawFrame take it again.
        m_bInNative.set( false );
    }

    public void onStop()
    {
    }

    public void onRestart()
    {
    }

    /**
     * Releases the music player and the SoundPool; the native hooks are not called here.
     */
    public void onDestroy()
    {
        if (m_MusicPlayer != null)
        {
            m_MusicPlayer.release();
            m_MusicPlayer = null;
        }
        UnloadSoundpool();
    }

    /**
     * Callable from any thread. The event is queued under the same lock onDrawFrame uses and is
     * handled on the next frame. nCmd should be one of the enumINPUTTYPE values.
     */
    public void OnInput(int nCmd, int nButton, float fX, float fY)
    {
        GEPress gePress = new GEPress();
        gePress.Set( nCmd, nButton, fX, fY );
        synchronized( m_PressPool )
        {
            m_PressPool.add( gePress );
        }
    }

    ///// GOOGLE PLAY SERVICE CODE //////

    private void GooglePlayLeaderboards()
    {
        // Requires m_context to be Main. The request is posted to the UI thread and runs after
        // this method returns.
        Main          mainActivity = (Main)m_context;
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Action 0 is used for leaderboards here and 1 for achievements in
                // GooglePlayAchievements.
                mainActivity.GooglePlayAction( 0 );
            }
        });
    }

    private void GooglePlayAchievements()
    {
        Main          mainActivity = (Main)m_context;
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.GooglePlayAction( 1 );
            }
        });
    }

    /**
     * nAchievement is read inside the posted Runnable, so an index outside 0 to 24 throws on the
     * UI thread, not in the caller.
     */
    private final String unlockAchievement( final int nAchievement )
    {
        Main          mainActivity = (Main)m_context;
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.GooglePlayUnlockAchievement( anAchievementIDs[ nAchievement ].m_nResID, anAchievementIDs[ nAchievement ].m_strAchievement );
            }
        });

        // The returned string carries no result; the unlock has only been posted when this
        // returns.
        return( "" );
    }

    /**
     * nLevel is one-based: level 1 posts to the first leaderboard ID. The lookup and score
     * submission run later on the UI thread.
     */
    private void setScoreForLeaderboard(final int nScore, final int nLevel)
    {
        Main          mainActivity = (Main)m_context;
        mainActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mainActivity.GooglePlaySetLeaderboardScore( mainActivity.getString(anLeaderboardIDs[nLevel - 1]), nScore);
            }
        });
    }

///////////////////////////////////////////////////////////////
// C++ native code hooks
///////////////////////////////////////////////////////////////
    private native float  nativeGetRefreshRate();
    private native int    nativeHandleBackButton();
    private native void   nativeInit();
    private native void   nativeNotifyAppWillTerminate();
    private native void   nativeOnPressDown(int nButton, float fX, float fY);
    private native void   nativeOnPressMove(int nButton, float fX, float fY);
    private native void   nativeOnPressUp(int nButton, float fX, float fY);
    private native void   nativePause();
    private native void   nativeRender();
    private native void   nativeResize(int nScreenWidth, int nScreenHeight, int nFrameBufferWidth, int nFrameBufferHeight, int nFormFactor, String strLocale );
    private native void   nativeRestoreSounds();
    private native void   nativeRestoreTextures();
    private native void   nativeResume(String strLocale);
    private native void   nativeScoreLoopAuthorised();
    public  native void   nativeGooglePlaySignIn( boolean bStartIntent );
    public  native void   nativeGooglePlaySignOut();

    private Context				    m_context = null;
    private GEGLSurfaceView 		m_GLSurfaceView;
    /**
     * Roll, pitch and yaw, in that order, as written by SetRPY.
     */
    private float                   m_fRPY[] = new float[3];
    /**
     * OnInput fills this queue and onDrawFrame drains and clears it, each holding its lock.
     */
    private ArrayList <GEPress>     m_PressPool = new ArrayList<GEPress>( 128 );
    private String                  m_strAPKPath = new String();

    private SoundPool               m_SoundPool = null;
    /**
     * Stream IDs of the latest effects played, for StopAllFX.
     */
    private int                     m_anStreamIDs[] = new int[ m_nSoundpoolStreams ];
    private int                     m_nNextStream = 0;
    private MediaPlayer			    m_MusicPlayer 					= null;
    private boolean                 m_bMustResumeMusic      = false;
    private int                     m_nFormFactor  = 0;
    private String                  m_strLocale = "en";
    /**
     * True while a thread is inside native code for this renderer. The render callbacks and
     * onPause use it so their native calls do not overlap.
     */
    private AtomicBoolean           m_bInNative = new AtomicBoolean( false );
    /**
     * Cached archives for music and effects. Each is null until its first successful open.
     */
    private ZipResourceFile         m_OggZip = null;
    private ZipResourceFile         m_MP3Zip = null;
    private int                     m_nScreenWidth;		
    private int                     m_nScreenHeight;
    private int                     m_nFrameBufferWidth;
    private int                     m_nFrameBufferHeight;
	/**
	 * Frame-pacing state: when the last frame's wait ended, and how many milliseconds the last
	 * sleep overran.
	 */
	private long m_startTime;
	private long m_subtractTime;
}
