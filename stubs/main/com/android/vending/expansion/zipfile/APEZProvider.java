/*
 * Stand-in for the APK expansion zip library's APEZProvider, which no registry serves: a content
 * provider that serves the entries of the app's expansion zips.
 */
package com.android.vending.expansion.zipfile;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

public abstract class APEZProvider extends ContentProvider
{
    public abstract String getAuthority();

    @Override
    public boolean onCreate()
    {
        return( true );
    }

    /**
     * content://<authority>/<entry path>, looked up in the patch files before the main files.
     */
    @Override
    public AssetFileDescriptor openAssetFile( Uri uri, String strMode ) throws FileNotFoundException
    {
        File[]      aFiles = new File( Environment.getExternalStorageDirectory() + "/Android/obb/" + getContext().getPackageName() ).listFiles();

        if( getAuthority().equals( uri.getAuthority() ) && ( aFiles != null ) )
        {
            // patch.* sorts after main.*
            Arrays.sort( aFiles, Collections.reverseOrder() );
            for( File file : aFiles )
            {
                try
                {
                    AssetFileDescriptor     afd = new ZipResourceFile( file.getPath() ).getAssetFileDescriptor( uri.getPath().substring( 1 ) );
                    if( afd != null )
                    {
                        return( afd );
                    }
                }
                catch( IOException e )
                {
                    // Not a zip: try the next file
                }
            }
        }

        throw new FileNotFoundException( uri.toString() );
    }

    @Override
    public Cursor query( Uri uri, String[] astrProjection, String strSelection, String[] astrSelectionArgs, String strSortOrder )
    {
        return( null );
    }

    @Override
    public String getType( Uri uri )
    {
        return( null );
    }

    @Override
    public Uri insert( Uri uri, ContentValues values )
    {
        return( null );
    }

    @Override
    public int delete( Uri uri, String strSelection, String[] astrSelectionArgs )
    {
        return( 0 );
    }

    @Override
    public int update( Uri uri, ContentValues values, String strSelection, String[] astrSelectionArgs )
    {
        return( 0 );
    }
}
