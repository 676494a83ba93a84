/*
 * Stand-in for the APK expansion zip library's ZipResourceFile, which no registry serves: opens one
 * zip with commons-compress and hands out descriptors over its stored entries.
 */
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public class ZipResourceFile
{
    /**
     * Throws IOException for a missing file or one that is not a zip.
     */
    public ZipResourceFile( String strZipPath ) throws IOException
    {
        m_File = new File( strZipPath );
        // Opening reads each entry's local header, so the data offsets are known once it is closed
        try( ZipFile zipFile = ZipFile.builder().setFile( m_File ).get() )
        {
            for( ZipArchiveEntry entry : Collections.list( zipFile.getEntries() ) )
            {
                m_Entries.put( entry.getName(), entry );
            }
        }
    }

    /**
     * A descriptor over the bytes of an entry stored without compression, inside the zip file; null
     * when the zip holds no such entry.
     */
    public AssetFileDescriptor getAssetFileDescriptor( String strEntry )
    {
        ZipArchiveEntry         entry = m_Entries.get( strEntry );

        if( ( entry == null ) || ( entry.getMethod() != ZipArchiveEntry.STORED ) )
        {
            return( null );
        }

        try
        {
            ParcelFileDescriptor    fileDescriptor = ParcelFileDescriptor.open( m_File, ParcelFileDescriptor.MODE_READ_ONLY );
            return( new AssetFileDescriptor( fileDescriptor, entry.getDataOffset(), entry.getSize() ) );
        }
        catch( FileNotFoundException e )
        {
            return( null );
        }
    }

    private File                                    m_File;
    private HashMap<String, ZipArchiveEntry>        m_Entries = new HashMap<String, ZipArchiveEntry>();
}
