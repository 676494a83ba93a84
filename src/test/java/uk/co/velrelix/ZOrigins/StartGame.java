/*
 * Runs a sequence that can be watched by hand: Main starts, one press goes down and up at 100,
 * 200, Back is queued, and two frames hand all of it to the engine. Nothing is asserted; the
 * recorded native calls and whether the task moved back are printed to standard output.
 */
package uk.co.velrelix.ZOrigins;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.velrelix.stubs.ShadowGERenderer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: launches Main, touches the screen, presses Back, draws two frames and prints
 * the calls the engine received.
 */
@RunWith( RobolectricTestRunner.class )
public class StartGame
{
    @Test
    public void Start()
    {
        Main        main = GameHost.Start().get();

        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 100.0f, 200.0f, 0 ) );
        main.m_GLSurfaceView.dispatchTouchEvent( MotionEvent.obtain( 0, 10, MotionEvent.ACTION_UP, 100.0f, 200.0f, 0 ) );
        main.onBackPressed();
        main.m_Renderer.onDrawFrame( null );
        // The first frame delivers the queued presses and Back, and the second frame only renders.
        main.m_Renderer.onDrawFrame( null );

        System.out.println( "Calls the engine received:" );
        for( String strCall : ShadowGERenderer.m_astrCalls )
        {
            System.out.println( "  " + strCall );
        }
        System.out.println( "Task moved back: " + shadowOf( main ).isTaskMovedToBack() );
    }
}
