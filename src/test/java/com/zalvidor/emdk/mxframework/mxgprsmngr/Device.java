/*
 * The hosts' part of a start, as a device and the framework app do it: the network operator, the
 * carriers provider and the framework service, the boot broadcast, and the framework's binding.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.providers.telephony.TelephonyProvider;
import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;
import com.zalvidor.emdk.mxframework.MxFrameworkService;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;

class Device {
    static final String FRAMEWORK = "com.zalvidor.emdk.mxframework";
    static final String DSD_FILE = "/data/tmp/public/csp/GprsMgr.dsd";
    static final Uri CARRIERS = Uri.parse("content://telephony/carriers");

    final Application app = RuntimeEnvironment.getApplication();
    final MxFrameworkService framework = new MxFrameworkService();

    final MxApnMngrService apnService = Robolectric.buildService(MxApnMngrService.class).create().get();

    Device(String operator) {
        // A fresh process: nothing bound and no action or carrier chosen yet.
        MxGPRSMngrCSPService.apnService = null;
        GprsParamManager.gprsAction = 0;
        GprsParamManager.carrierType = 0;
        new File(DSD_FILE).getParentFile().mkdirs();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator(operator);
        Robolectric.setupContentProvider(TelephonyProvider.class, "telephony");
        serve(new ComponentName(FRAMEWORK, FRAMEWORK + ".MxFrameworkService"), framework);
        serve(new ComponentName(app, MxApnMngrService.class), apnService.onBind(null));
    }

    private void serve(ComponentName name, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    /** Boots the device; the receiver's start request is carried out as Android would. */
    MxGPRSMngrCSPService boot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        MxGPRSMngrCSPService plugin = Robolectric.buildService(MxGPRSMngrCSPService.class, started)
                .create().startCommand(0, 1).get();
        idle();
        return plugin;
    }

    /** The framework binds the plug-in, calling as the given package. */
    MxFrameworkStub bind(String caller) {
        MxGPRSMngrCSPService plugin = Robolectric.buildService(MxGPRSMngrCSPService.class).create().get();
        idle();
        int uid = 10200;
        shadowOf(app.getPackageManager()).setNameForUid(uid, caller);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, caller);
        ShadowBinder.setCallingUid(uid);
        return (MxFrameworkStub) plugin.onBind(new Intent());
    }

    /** The APN rows: name, apn, user, mcc, mnc, numeric, and a star on the preferred one. */
    String apns() {
        StringBuilder rows = new StringBuilder();
        String preferred = "";
        Cursor cursor = app.getContentResolver().query(Uri.parse(CARRIERS + "/preferapn"), null, null, null, null);
        if (cursor.moveToFirst())
            preferred = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
        cursor.close();
        cursor = app.getContentResolver().query(CARRIERS, null, null, null, null);
        while (cursor.moveToNext()) {
            for (String column : new String[]{"name", "apn", "user", "mcc", "mnc", "numeric"})
                rows.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append(' ');
            rows.append(preferred.equals(cursor.getString(0)) ? "*" : "").append('\n');
        }
        cursor.close();
        return rows.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
