/*
 * Stand-in for the APK expansion downloader library's DownloaderClientMarshaller, which no registry
 * serves: starts the download service while the app's main expansion file is missing.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

public class DownloaderClientMarshaller
{
    /**
     * Returns 1 when no main.*.obb lies in the app's obb folder and serviceClass was started, 0
     * otherwise.
     */
    public static int startDownloadServiceIfRequired( Context context, Intent intent, Class<?> serviceClass ) throws PackageManager.NameNotFoundException
    {
        String[]    astrFiles = new File( Environment.getExternalStorageDirectory() + "/Android/obb/" + context.getPackageName() ).list();

        if( astrFiles != null )
        {
            for( String strFile : astrFiles )
            {
                if( strFile.startsWith( "main." ) && strFile.endsWith( ".obb" ) )
                {
                    return( 0 );
                }
            }
        }

        context.startService( new Intent( context, serviceClass ) );
        return( 1 );
    }
}
