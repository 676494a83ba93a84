/*
 * Holds one input event: a press type, a button and a screen position, stored together by Set and
 * read back through the getters. GERenderer builds one per OnInput call and replays it later in
 * onDrawFrame.
 */
package uk.co.velrelix.ZOrigins;

class GEPress
{
    public GEPress()
    {
        m_fPressX = 0.0f;
        m_fPressY = 0.0f;
        m_nButton = 0;
        m_nPressType = 0;
    }

    public void Set( int nPressType, int nButton, float fX, float fY )
    {
        m_fPressX = fX;
        m_fPressY = fY;
        m_nButton = nButton;
        m_nPressType = nPressType;
    }

    public int GetPressType()
    {
        return( m_nPressType );
    }

    public float GetPressX()
    {
        return m_fPressX;
    }

    public float GetPressY()
    {
        return m_fPressY;
    }

    public int GetButton()
    {
        return( m_nButton );
    }

    private float   m_fPressX;
    private float   m_fPressY;
    private int     m_nButton;
    private int     m_nPressType;
};
