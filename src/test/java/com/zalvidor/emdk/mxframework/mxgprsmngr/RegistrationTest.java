/*
 * Checks the boot path. Boot copies the GprsMgr.dsd asset to the device path byte for byte, leaves
 * it not writable by others, and sends the framework exactly one registration. That registration's
 * CspMgr ETV parm equals encodedConfig and its DsdFile parm names the copied file. The test then
 * checks that the plug-in unbinds from the framework and stops itself.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    @Test
    public void bootCopiesTheDescriptorRegistersWithTheFrameworkAndStops() throws Exception {
        Device device = new Device("00101");
        // Removing the file first means the byte comparison below can only pass if boot wrote it.
        Files.deleteIfExists(Paths.get(Device.DSD_FILE));

        MxGPRSMngrCSPService plugin = device.boot();

        try (InputStream asset = device.app.getAssets().open("GprsMgr.dsd")) {
            assertTrue(Arrays.equals(asset.readAllBytes(), Files.readAllBytes(Paths.get(Device.DSD_FILE))));
        }
        assertFalse(Files.getPosixFilePermissions(Paths.get(Device.DSD_FILE)).contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals(1, device.framework.received.size());
        XmlMessage registration = new XmlMessage(device.framework.received.get(0));
        assertEquals(MxGPRSMngrCSPService.encodedConfig, XmlMessageHelper.getValue(registration, "CspMgr", "ETV"));
        assertEquals(Device.DSD_FILE, XmlMessageHelper.getFileName(registration, "DsdFile"));
        // The plug-in's framework connection must be among the unbound connections once
        // registration is done.
        assertTrue(shadowOf(device.app).getUnboundServiceConnections().contains(plugin.frameworkConnection));
        assertTrue(shadowOf(plugin).isStoppedBySelf());
    }
}
