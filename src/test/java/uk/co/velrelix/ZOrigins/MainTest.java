/*
 * Checks Main and GERenderer together through the native calls the shadow renderer records. It
 * covers the order of surface start-up and the resize arguments for three screen configurations,
 * touches and Back held until the next frame, and pause and resume with the game's language. It
 * also checks that tilt is delivered only while resumed and that a browser launch starts the right
 * intent.
 */
package uk.co.velrelix.ZOrigins;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import uk.co.velrelix.stubs.ShadowGERenderer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith( RobolectricTestRunner.class )
public class MainTest
{
    /**
     * The very list the shadow renderer appends to, so clearing it here clears the records.
     */
    private static final List<String>   m_astrCalls = ShadowGERenderer.m_astrCalls;

    /**
     * The calls from the first nativeInit on.
     */
    private static List<String> SurfaceCalls()
    {
        // Drops the calls made before the surface exists, such as the sign-in report and the
        // setup's lifecycle calls; if nativeInit never came, indexOf gives -1 and subList throws.
        return( m_astrCalls.subList( m_astrCalls.indexOf( "nativeInit()" ), m_astrCalls.size() ) );
    }

    @Test
    public void StartRestoresAndResizesThenEachFrameRenders()
    {
        Main        main = GameHost.Start().get();

        main.m_Renderer.onDrawFrame( null );
        // On Robolectric's default 320 by 470 screen, the frame buffer matches the screen, the
        // form factor is 0 and the language is en; each frame asks for the refresh rate before it
        // renders.
        assertEquals( Arrays.asList( "nativeInit()", "nativeRestoreTextures()", "nativeRestoreSounds()", "nativeResize(320, 470, 320, 470, 0, en)", "nativeGetRefreshRate()", "nativeRender()" ), SurfaceCalls() );
    }

    @Test
    @Config( qualifiers = "w960dp-h540dp-normal-xhdpi" )
    public void WideScreenGetsFormFactor1AndACappedFrameBuffer()
    {
        GameHost.Start();
        // 960 by 540 dp at xhdpi (2x) is 1920 by 1080 pixels; the frame buffer of 1024 by 576
        // keeps the same 16:9 shape, and the form factor is 1. Index 3 is the resize that follows
        // init and the two restores.
        assertEquals( "nativeResize(1920, 1080, 1024, 576, 1, en)", SurfaceCalls().get( 3 ) );
    }

    @Test
    @Config( qualifiers = "w480dp-h640dp-large-mdpi" )
    public void LargeScreenIsATablet()
    {
        GameHost.Start();
        // The large size gives form factor 2, and 480 by 640 dp at mdpi (1x) stays 480 by 640
        // pixels for both the screen and the frame buffer.
        assertEquals( "nativeResize(480, 640, 480, 640, 2, en)", SurfaceCalls().get( 3 ) );
    }

    @Test
    public void TouchReachesTheEngineOnTheNextFrameOnly()
    {
        Main        main = GameHost.Start().get();

        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10.0f, 20.0f, 0 ) );
        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 5, MotionEvent.ACTION_MOVE, 15.0f, 25.0f, 0 ) );
        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 9, MotionEvent.ACTION_UP, 15.0f, 25.0f, 0 ) );
        // Clearing after the dispatches shows nothing reached the engine during touching; the
        // first frame delivers all three presses before rendering, and the second frame only
        // renders.
        m_astrCalls.clear();
        main.m_Renderer.onDrawFrame( null );
        main.m_Renderer.onDrawFrame( null );
        assertEquals( Arrays.asList( "nativeOnPressDown(0, 10.0, 20.0)", "nativeOnPressMove(0, 15.0, 25.0)", "nativeOnPressUp(0, 15.0, 25.0)", "nativeGetRefreshRate()", "nativeRender()", "nativeGetRefreshRate()", "nativeRender()" ), m_astrCalls );
    }

    @Test
    public void SecondPointerGoesDownAloneAndCancelLiftsEveryPointer()
    {
        Main                            main = GameHost.Start().get();
        MotionEvent.PointerProperties[] aProperties = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[]     aCoords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };

        aProperties[0].id = 0;
        aProperties[1].id = 7;
        aCoords[1].x = 30.0f;
        aCoords[1].y = 40.0f;
        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 1, aProperties, aCoords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
        // Pointer index 1 is shifted into the action, so getActionIndex picks id 7 alone; the
        // cancel then lifts id 0 at its default 0, 0 and id 7 at 30, 40.
        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 5, MotionEvent.ACTION_POINTER_DOWN | ( 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT ), 2, aProperties, aCoords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 9, MotionEvent.ACTION_CANCEL, 2, aProperties, aCoords, 0, 0, 1, 1, 0, 0, 0, 0 ) );
        m_astrCalls.clear();
        main.m_Renderer.onDrawFrame( null );
        assertEquals( Arrays.asList( "nativeOnPressDown(0, 0.0, 0.0)", "nativeOnPressDown(7, 30.0, 40.0)", "nativeOnPressUp(0, 0.0, 0.0)", "nativeOnPressUp(7, 30.0, 40.0)" ), m_astrCalls.subList( 0, 4 ) );
    }

    @Test
    public void BackMovesTheTaskBackOnlyWhenTheEngineLeavesIt()
    {
        Main        main = GameHost.Start().get();

        // With 1 the engine keeps Back and the task stays; with 0 the frame moves the task back,
        // and the activity is still not finishing.
        ShadowGERenderer.m_nBackButtonAnswer = 1;
        main.onBackPressed();
        main.m_Renderer.onDrawFrame( null );
        assertFalse( shadowOf( main ).isTaskMovedToBack() );

        ShadowGERenderer.m_nBackButtonAnswer = 0;
        main.onBackPressed();
        main.m_Renderer.onDrawFrame( null );
        assertTrue( shadowOf( main ).isTaskMovedToBack() );
        assertFalse( main.isFinishing() );
    }

    @Test
    public void PauseAndResumeReachTheEngineWithTheGamesLanguage()
    {
        ActivityController<Main>    controller = GameHost.Start();

        m_astrCalls.clear();
        Locale.setDefault( Locale.FRENCH );
        controller.pause().resume();
        // French reaches the engine as fr, but Japanese reaches it as en.
        Locale.setDefault( Locale.JAPANESE );
        controller.pause().resume();
        assertEquals( Arrays.asList( "nativePause()", "nativeResume(fr)", "nativePause()", "nativeResume(en)" ), m_astrCalls );
    }

    @Test
    public void TiltReachesGetRPYWhileResumed()
    {
        ActivityController<Main>    controller = GameHost.Start();
        ShadowSensorManager         sensorManager = shadowOf( (SensorManager)controller.get().getSystemService( Main.SENSOR_SERVICE ) );
        Sensor                      sensor = ShadowSensor.newInstance( Sensor.TYPE_ROTATION_VECTOR );
        float                       fHalfTurnSine = (float)Math.sqrt( 0.5 );
        float[]                     afRPY = new float[3];

        sensorManager.addSensor( sensor );
        // The sensor is added after Start, so a pause and resume is needed for onResume to find
        // and register it.
        controller.pause().resume();
        // A quarter turn about the vertical axis
        sensorManager.sendSensorEventToListeners( SensorEventBuilder.newBuilder( sensor, new float[] { 0.0f, 0.0f, fHalfTurnSine, fHalfTurnSine } ).build() );
        controller.get().m_Renderer.GetRPY( afRPY );
        // The vector (0, 0, √0.5, √0.5) is a 90 degree turn about z; getOrientation reports it as
        // yaw -π/2 with roll and pitch 0, and GetRPY lists roll first.
        assertArrayEquals( new float[] { 0.0f, 0.0f, (float)( -Math.PI / 2 ) }, afRPY, 0.0001f );

        controller.pause();
        // onPause has unregistered the listener, so none remain.
        assertTrue( sensorManager.getListeners().isEmpty() );
    }

    @Test
    public void LaunchBrowserViewsTheUrl()
    {
        Main        main = GameHost.Start().get();

        main.m_Renderer.LaunchBrowser( "https://example.com/news" );
        Intent      intent = shadowOf( main ).getNextStartedActivity();
        assertEquals( Intent.ACTION_VIEW, intent.getAction() );
        // The string is parsed as a Uri and carried by an ACTION_VIEW intent.
        assertEquals( Uri.parse( "https://example.com/news" ), intent.getData() );
    }
}
