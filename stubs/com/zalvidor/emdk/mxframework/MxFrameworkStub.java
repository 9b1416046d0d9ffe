/*
 * Stand-in for the framework app's binder base class. Calls stay in one process, so asInterface
 * hands back the binder itself.
 */
package com.zalvidor.emdk.mxframework;

import android.os.Binder;
import android.os.IBinder;

public abstract class MxFrameworkStub extends Binder implements MxFrameworkInterface {
    public static MxFrameworkInterface asInterface(IBinder binder) {
        return binder instanceof MxFrameworkInterface ? (MxFrameworkInterface) binder : null;
    }
}
