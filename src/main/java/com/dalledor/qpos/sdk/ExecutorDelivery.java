/*
 * Moves listener callbacks onto the thread of the Handler it is given, by wrapping each call in a
 * Runnable and posting it there. BluetoothController builds it with a main-looper Handler, so
 * responses, connection states and errors from its worker threads reach listeners on the main
 * thread, in the order they were posted.
 */
package com.dalledor.qpos.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.support.annotation.NonNull;

import java.util.concurrent.Executor;

public class ExecutorDelivery {
    private Executor mResponsePoster;

    public ExecutorDelivery(final Handler handler){
        mResponsePoster = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                handler.post(command);
            }
        };
    }

    /**
     * Captures the listener and array references at post time and calls the listener later on the
     * handler's thread; a null listener fails there, not in the poster.
     */
    public void postResponse(final ResponseListener listener, final byte[] response){
        mResponsePoster.execute(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    public void postConnectStateChanged(final BluetoothListener listener,
                                        final BluetoothDevice device,
                                        final int state){
        mResponsePoster.execute(new Runnable() {
            @Override
            public void run() {
                listener.onConnectStateChanged(device, state);
            }
        });
    }

    public void postError(final BluetoothListener listener, final QPosError error) {
        mResponsePoster.execute(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
