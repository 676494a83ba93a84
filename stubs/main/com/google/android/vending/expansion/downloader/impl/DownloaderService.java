/*
 * Stand-in for the APK expansion downloader library's DownloaderService, which no registry serves:
 * each start sets the retry alarm and runs the licence check, which the licensing server's stand-in
 * always refuses, so nothing is downloaded.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service
{
    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public IBinder onBind( Intent intent )
    {
        return( null );
    }

    @Override
    public int onStartCommand( Intent intent, int nFlags, int nStartId )
    {
        // The alarm's receiver starts the download again while it is still needed
        Intent              alarmIntent = new Intent().setClassName( this, getAlarmReceiverClassName() );
        PendingIntent       pendingIntent = PendingIntent.getBroadcast( this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE );

        ((AlarmManager)getSystemService( ALARM_SERVICE )).set( AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY_MS, pendingIntent );

        if( LicenseChecker.checkAccess( getPublicKey(), getSALT() ) == false )
        {
            Log.w( "DownloaderService", "Licence check refused: nothing is downloaded" );
        }
        stopSelf( nStartId );
        return( START_NOT_STICKY );
    }

    private static final long       RETRY_DELAY_MS = 60 * 1000;
}
