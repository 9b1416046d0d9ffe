/*
 * The start: boots the plug-in as a device would, prints what the framework received at
 * registration, then sends each profile file (-Dprofiles=a.xml,b.xml) through processXmlRequest
 * and prints each reply and the APN rows after it. -Doperator sets the network operator (default
 * 00101) and -Dcaller the calling package (default the framework's).
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import com.zalvidor.emdk.mxframework.MxFrameworkStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // The app prints a stack trace each time it looks for getprop, which this machine lacks.
        System.setErr(new PrintStream(OutputStream.nullOutputStream()));
        Device device = new Device(System.getProperty("operator", "00101"));
        device.boot();
        System.out.println("Registration received by the framework:\n" + device.framework.received);

        MxFrameworkStub plugin = device.bind(System.getProperty("caller", Device.FRAMEWORK));
        for (String profile : System.getProperty("profiles", "").split(",")) {
            if (profile.isEmpty())
                continue;
            String reply = plugin.processXmlRequest(new String(Files.readAllBytes(Paths.get(profile)), "UTF-8"), null);
            System.out.println("\n== " + profile + "\nReply: " + reply + "\nAPNs (name apn user mcc mnc numeric, * preferred):\n" + device.apns());
        }
    }
}
