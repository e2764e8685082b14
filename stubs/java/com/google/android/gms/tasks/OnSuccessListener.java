// Stand-in for Google Play services' task listener, which needs Google Play services on a
// device.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
