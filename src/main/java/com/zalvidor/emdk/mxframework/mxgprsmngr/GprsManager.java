/*
 * Wraps the static apnService that ApnServiceConnection sets on bind and clears on disconnect.
 * Every method dereferences it, so the APN service must already be bound.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.mxapnmngr.ApnSettings;

public class GprsManager extends MxGPRSMngrCSPService {
    public GprsManager(Context context) {
    }

    public int addApn(ApnSettings apn) {
        return apnService.addApn(apn);
    }

    /**
     * Returns the id from findApn. Callers treat -1 as meaning no APN with that name.
     */
    public int findApn(String name) {
        return apnService.findApn(name);
    }

    public void removeAllApns() {
        apnService.removeAllApns();
    }

    public void deleteApn(int id) {
        apnService.deleteApn(id);
    }

    public int deleteApn(String name) {
        return apnService.deleteApn(name);
    }

    public boolean setDefaultApn(int id) {
        return apnService.setDefaultApn(id);
    }
}
