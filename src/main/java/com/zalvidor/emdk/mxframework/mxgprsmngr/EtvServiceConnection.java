/*
 * Connection used to hand one decoded configuration to the framework service. On connect, it
 * stores the binder interface on the owning service and wraps the decoded config as an ETV param
 * of registerXml. It sends that through processXml, logs the reply, then unbinds and stops the
 * owning service. A RemoteException is ignored, so the unbind and stop happen whether or not the
 * call succeeded.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

class EtvServiceConnection implements ServiceConnection {
    EtvServiceConnection(final MxGPRSMngrCSPService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(final ComponentName className,
                                   final IBinder serviceBinder) {

        // The interface is stored on the owning service, so other code reaches the framework
        // through service.frameworkService until a disconnect clears it.
        service.frameworkService = MxFrameworkStub.asInterface(serviceBinder);

        if (service.frameworkService != null) {
            Log.d("MxGPRSMngrCSPService","onServiceConnected: Mx framework service is connected");
        }

        String returnValueFromFramework = null;
        try {
            final XmlMessage etvXmlObj = new XmlMessage(service.registerXml);
            // encodedConfig is decoded fresh on each connect and sent as the ETV param's value.
            final String etvXml = new com.zalvidor.emdk.mxframework.etv.EtvDecoder().decode(
                    MxGPRSMngrCSPService.encodedConfig );

            Log.d("MxGPRSMngrCSPService","ETV value = " + etvXml);

            final String etvMsg =
                    XmlMessageHelper.createParam( etvXmlObj, "CspMgr", "ETV", etvXml )
                            .toString();

            returnValueFromFramework = service.frameworkService.processXml(etvMsg);
        } catch (final RemoteException e) {
            // Ignore
        }

        // Logs null when the remote call threw, because the variable keeps its initial value.
        Log.e("MxGPRSMngrCSPService","onServiceConnected: received Mx framework response: returnValueFromFramework=" +
                returnValueFromFramework);
        // Unbinding right after the single message ends the connection. stopSelf then ends the
        // owning service.
        service.unbindService(service.frameworkConnection);
        service.frameworkBound = false;
        Log.d("MxGPRSMngrCSPService","onServiceConnected: unbindService");
        service.stopSelf();
        Log.d("MxGPRSMngrCSPService","onServiceConnected: stopSelf");
    }

    @Override
    public void onServiceDisconnected(final ComponentName className) {
        service.frameworkService = null;
        Log.e("MxGPRSMngrCSPService","onServiceDisconnected");
    }

    final MxGPRSMngrCSPService service;

}
