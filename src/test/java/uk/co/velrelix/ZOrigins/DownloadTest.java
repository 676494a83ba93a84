/*
 * Checks the expansion download path. Starting Main with no expansion files starts
 * GEDownloaderService, and the alarm receiver starts it again only while the main obb is absent.
 * When the licence check refuses, the service schedules a GEAlarmReceiver alarm, stops itself and
 * never creates the obb folder.
 */
package uk.co.velrelix.ZOrigins;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith( RobolectricTestRunner.class )
public class DownloadTest
{
    private final Application           m_Application = RuntimeEnvironment.getApplication();
    private final ShadowApplication     m_ShadowApplication = shadowOf( m_Application );

    @Test
    public void StartingWithoutExpansionFilesStartsTheDownload()
    {
        GameHost.Start();
        // getNextStartedService takes the oldest started service off the shadow application's
        // queue, so each call sees the next one.
        assertEquals( GEDownloaderService.class.getName(), m_ShadowApplication.getNextStartedService().getComponent().getClassName() );
    }

    @Test
    public void AlarmRestartsTheDownloadOnlyWhileTheMainFileIsMissing() throws Exception
    {
        new GEAlarmReceiver().onReceive( m_Application, new Intent() );
        assertEquals( GEDownloaderService.class.getName(), m_ShadowApplication.getNextStartedService().getComponent().getClassName() );

        // Once the main obb exists, the same broadcast starts nothing, which leaves the queue
        // empty.
        GameHost.WriteZip( "main.1.uk.co.velrelix.ZOrigins.obb" );
        new GEAlarmReceiver().onReceive( m_Application, new Intent() );
        assertNull( m_ShadowApplication.getNextStartedService() );
    }

    @Test
    public void LicenceCheckRefusesTheDownloadAndLeavesTheAlarm()
    {
        // startCommand with flags 0 and start id 1 runs the service's start path at once, so the
        // alarm it scheduled can be read back straight away from the shadow AlarmManager.
        GEDownloaderService     service = Robolectric.buildService( GEDownloaderService.class ).create().startCommand( 0, 1 ).get();
        AlarmManager            alarmManager = (AlarmManager)m_Application.getSystemService( Application.ALARM_SERVICE );
        Intent                  alarmIntent = shadowOf( shadowOf( alarmManager ).getNextScheduledAlarm().operation ).getSavedIntent();

        assertEquals( GEAlarmReceiver.class.getName(), alarmIntent.getComponent().getClassName() );
        assertTrue( shadowOf( service ).isStoppedBySelf() );
        assertEquals( "Licence check refused: nothing is downloaded", ShadowLog.getLogsForTag( "DownloaderService" ).get( 0 ).msg );
        // A missing obb folder shows that nothing was written for the download.
        assertFalse( GameHost.ObbFolder().exists() );
    }
}
