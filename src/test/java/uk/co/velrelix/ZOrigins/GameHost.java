package uk.co.velrelix.ZOrigins;

import android.os.Environment;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import uk.co.velrelix.stubs.ShadowGERenderer;

/**
 * Starts Main under Robolectric as the launcher does and does the GL thread's part, which never
 * gets a surface there; writes expansion zips into the app's obb folder.
 */
class GameHost
{
    static ActivityController<Main> Start()
    {
        ShadowGERenderer.m_astrCalls.clear();
        ShadowGERenderer.m_nBackButtonAnswer = 0;

        ActivityController<Main>    controller = Robolectric.buildActivity( Main.class ).setup();
        controller.get().m_Renderer.onSurfaceCreated( null, null );
        controller.get().m_Renderer.onSurfaceChanged( null, 0, 0 );
        return( controller );
    }

    /**
     * The folder GERenderer's expansion paths name.
     */
    static File ObbFolder()
    {
        return( new File( Environment.getExternalStorageDirectory() + "/Android/obb/uk.co.velrelix.ZOrigins" ) );
    }

    /**
     * astrEntries holds entry names and contents in turn; entries are stored, not compressed.
     */
    static void WriteZip( String strName, String... astrEntries ) throws IOException
    {
        ObbFolder().mkdirs();
        try( ZipArchiveOutputStream zip = new ZipArchiveOutputStream( new File( ObbFolder(), strName ) ) )
        {
            zip.setMethod( ZipArchiveOutputStream.STORED );
            for( int nEntry = 0; nEntry < astrEntries.length; nEntry += 2 )
            {
                zip.putArchiveEntry( new ZipArchiveEntry( astrEntries[nEntry] ) );
                zip.write( astrEntries[nEntry + 1].getBytes() );
                zip.closeArchiveEntry();
            }
        }
    }
}
