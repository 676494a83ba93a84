/*
 * Stand-in for Play services' Task, which no registry serves: a task already complete with its result.
 */
package com.google.android.gms.tasks;

public class Task<TResult>
{
    public Task( TResult result )
    {
        m_Result = result;
    }

    public Task<TResult> addOnSuccessListener( OnSuccessListener<? super TResult> listener )
    {
        listener.onSuccess( m_Result );
        return( this );
    }

    private TResult         m_Result;
}
