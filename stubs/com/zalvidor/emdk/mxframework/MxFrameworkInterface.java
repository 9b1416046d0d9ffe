/*
 * Stand-in for the framework app's binder interface: the framework binds this plug-in and calls
 * these methods with XML requests, and the plug-in calls the framework's to register itself.
 */
package com.zalvidor.emdk.mxframework;

import android.os.RemoteException;

import java.util.Map;

public interface MxFrameworkInterface {
    String processXml(String xml) throws RemoteException;

    String processXmlRequest(String xml, Map extras) throws RemoteException;
}
