package uk.co.velrelix.ZOrigins;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view: renders through GERenderer and queues each pointer's presses for it.
 */
class GEGLSurfaceView extends GLSurfaceView
{
    public GEGLSurfaceView( Context context )
    {
        super( context );
    }

    public void SetRenderer( GERenderer renderer )
    {
        m_Renderer = renderer;
        setRenderer( renderer );
    }

    /**
     * Down, move and up of every pointer go to GERenderer.OnInput with the pointer's id as nButton;
     * a cancel lifts every pointer.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        int         nAction = event.getActionMasked();
        int         nType;
        int         nFirst = event.getActionIndex();
        int         nLast = nFirst;

        switch( nAction )
        {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                nType = GERenderer.enumINPUTTYPE_Down;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                nType = GERenderer.enumINPUTTYPE_Up;
                break;

            case MotionEvent.ACTION_MOVE:
                nType = GERenderer.enumINPUTTYPE_Move;
                break;

            default:
                return( true );
        }

        // Move and cancel concern every pointer
        if( ( nAction == MotionEvent.ACTION_MOVE ) || ( nAction == MotionEvent.ACTION_CANCEL ) )
        {
            nFirst = 0;
            nLast = event.getPointerCount() - 1;
        }

        for( int nIndex = nFirst; nIndex <= nLast; nIndex++ )
        {
            m_Renderer.OnInput( nType, event.getPointerId( nIndex ), event.getX( nIndex ), event.getY( nIndex ) );
        }

        return( true );
    }

    private GERenderer          m_Renderer;
}
