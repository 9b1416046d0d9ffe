/*
 * Keeps the static apnService in step with the APN service binding. It sets the field on connect
 * and clears it on disconnect, and every GprsManager call depends on it.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.mxapnmngr.ServiceBinder;

class ApnServiceConnection implements ServiceConnection {
    ApnServiceConnection( final MxGPRSMngrCSPService service ) {
        this.service = service;
    }

    @Override
    public void onServiceConnected( final ComponentName className,
                                    final IBinder serviceBinder ) {
        // The cast succeeds only when the binder is the APN service's ServiceBinder object itself,
        // which holds for a bind within the same process.
        MxGPRSMngrCSPService.apnService = ((ServiceBinder)serviceBinder).getService();
    }

    @Override
    public void onServiceDisconnected( final ComponentName className ) {
        MxGPRSMngrCSPService.apnService = null;
    }

    final MxGPRSMngrCSPService service;
}
