/*
 * Stand-in for Play services' OnSuccessListener, which no registry serves.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
    void onSuccess( TResult result );
}
