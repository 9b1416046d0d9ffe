/*
 * Starts MxGPRSMngrCSPService, logging the triggering intent, whenever a broadcast this receiver
 * is registered for arrives.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartGPRSMngrCSPService extends BroadcastReceiver{

	@Override
    public void onReceive(Context context, Intent intent) {
        Log.i("StartGPRSCSPService","Start MxGPRSCSPService based on receiving this intent:" + intent);
        Intent startIntent = new Intent(context, MxGPRSMngrCSPService.class);
        context.startService(startIntent);
	}

}
