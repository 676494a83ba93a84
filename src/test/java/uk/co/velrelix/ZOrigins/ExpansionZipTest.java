/*
 * Checks how GERenderer reads the expansion zips. Music is loaded from the main obb into a
 * MediaPlayer and follows play, seek, stop and free. Effects are loaded from the patch obb's
 * folder for the default locale. The content provider serves an entry from the patch obb before
 * the main one. The effect test also reads the calls recorded by the shadow renderer to see when
 * sounds are restored.
 */
package uk.co.velrelix.ZOrigins;

import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Locale;

import uk.co.velrelix.stubs.ShadowGERenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith( RobolectricTestRunner.class )
public class ExpansionZipTest
{
    /**
     * Set by the create listener to the shadow of the player the renderer makes, so the test can
     * read that player's state.
     */
    private ShadowMediaPlayer           m_MusicPlayer;

    @Test
    public void MusicLoadsFromTheMainZipAndPlays() throws Exception
    {
        GERenderer      renderer = GameHost.Start().get().m_Renderer;

        // With no obb written yet, the load answers -1 instead of throwing.
        assertEquals( -1, renderer.LoadOggFromSDCard( "theme" ) );

        GameHost.WriteZip( "main.1.uk.co.velrelix.ZOrigins.obb", "theme.ogg", "OggS theme" );
        // The host's part: the media's details for any data source
        ShadowMediaPlayer.setMediaInfoProvider( new ShadowMediaPlayer.MediaInfoProvider()
        {
            @Override
            public ShadowMediaPlayer.MediaInfo get( DataSource dataSource )
            {
                return( new ShadowMediaPlayer.MediaInfo( 60000, 0 ) );
            }
        });
        ShadowMediaPlayer.setCreateListener( new ShadowMediaPlayer.CreateListener()
        {
            @Override
            public void onCreate( MediaPlayer player, ShadowMediaPlayer shadow )
            {
                m_MusicPlayer = shadow;
            }
        });
        // The 0 returned here is the track id passed to PlaySound, StopSound and FreeSound below;
        // the provider above gives every source a 60000 ms length and a preparation delay of 0.
        assertEquals( 0, renderer.LoadOggFromSDCard( "theme" ) );
        renderer.PlaySound( 0, 1, 0, 1.0f );
        assertEquals( State.STARTED, m_MusicPlayer.getState() );
        renderer.SeekCurrentSound( 1500 );
        // Runs what the seek posted to the main looper, so the 1500 ms position is in place when
        // the track is stopped and the offset is read.
        shadowOf( Looper.getMainLooper() ).idle();
        renderer.StopSound( 0, 1 );
        assertEquals( State.PAUSED, m_MusicPlayer.getState() );
        assertEquals( 1500, renderer.GetCurrentSoundOffset() );

        // A missing entry leaves the current track
        assertEquals( -1, renderer.LoadOggFromSDCard( "missing" ) );
        assertEquals( 1500, renderer.GetCurrentSoundOffset() );

        renderer.FreeSound( 0, 1 );
        // END is the state a released player reaches, so freeing the track releases its player.
        assertEquals( State.END, m_MusicPlayer.getState() );
    }

    @Test
    public void LocalisedEffectsLoadFromThePatchZipIntoThePool() throws Exception
    {
        Locale.setDefault( Locale.FRENCH );
        GameHost.WriteZip( "patch.3.uk.co.velrelix.ZOrigins.obb", "fr.lproj/hit.mp3", "ID3 hit", "en.lproj/miss.mp3", "ID3 miss" );
        GERenderer      renderer = GameHost.Start().get().m_Renderer;

        // Under the French locale only fr.lproj is searched, so miss is not found even though the
        // zip holds it under en.lproj.
        assertEquals( -1, renderer.LoadSound( "miss", 0 ) );
        int             nSoundID = renderer.LoadSound( "hit", 0 );
        assertNotEquals( -1, nSoundID );
        assertNotEquals( 0, renderer.PlaySound( nSoundID, 0, 0, 1.0f ) );
        renderer.StopAllFX();
        renderer.FreeSound( nSoundID, 0 );

        // While the pool lives the engine keeps its sounds; once it is unloaded they are restored
        ShadowGERenderer.m_astrCalls.clear();
        renderer.onSurfaceCreated( null, null );
        renderer.UnloadSoundpool();
        renderer.onSurfaceCreated( null, null );
        // Both surface creations give an init and a texture restore, but only the second, after
        // UnloadSoundpool, is followed by nativeRestoreSounds.
        assertEquals( Arrays.asList( "nativeInit()", "nativeRestoreTextures()", "nativeInit()", "nativeRestoreTextures()", "nativeRestoreSounds()" ), ShadowGERenderer.m_astrCalls );
    }

    @Test
    public void ProviderServesEntriesFromThePatchZipBeforeTheMainZip() throws Exception
    {
        ContentResolver     resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The URI path after its leading slash is the entry name looked up in the zips.
        String              strBase = "content://uk.co.velrelix.ZOrigins.provider.GEZipFileContentProvider/";

        GameHost.WriteZip( "main.1.uk.co.velrelix.ZOrigins.obb", "data/level.txt", "main level", "data/intro.txt", "intro" );
        GameHost.WriteZip( "patch.3.uk.co.velrelix.ZOrigins.obb", "data/level.txt", "patched level" );

        // level.txt is in both zips and the patch copy wins; intro.txt is only in the main zip and
        // is still found there.
        assertEquals( "patched level", new String( resolver.openInputStream( Uri.parse( strBase + "data/level.txt" ) ).readAllBytes() ) );
        assertEquals( "intro", new String( resolver.openInputStream( Uri.parse( strBase + "data/intro.txt" ) ).readAllBytes() ) );
        assertThrows( FileNotFoundException.class, new ThrowingRunnable()
        {
            @Override
            public void run() throws Throwable
            {
                // An entry found in neither zip makes the provider throw FileNotFoundException,
                // which openInputStream passes on.
                resolver.openInputStream( Uri.parse( strBase + "data/none.txt" ) );
            }
        });
    }
}
