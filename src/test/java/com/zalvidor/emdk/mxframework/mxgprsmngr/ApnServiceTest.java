/*
 * Tests the APN service that the plug-in obtains when the framework binds it, running against a
 * Robolectric carriers provider: adding, finding, listing, preferring and deleting records,
 * refusing malformed ones, and filling mcc and mnc from the network operator. Each test starts
 * from a fresh Device with operator 00101 and reads rows back as text through Device.apns.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zalvidor.emdk.mxapnmngr.ApnProtocol;
import com.zalvidor.emdk.mxapnmngr.ApnSettings;
import com.zalvidor.emdk.mxapnmngr.AuthType;
import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class ApnServiceTest {
    private Device device;
    private MxApnMngrService apns;

    @Before
    public void setUp() {
        device = new Device("00101");
        // The Device constructor cleared the static service field, so the next line only gets a
        // service because this binding fills it.
        device.bind(Device.FRAMEWORK);
        // The service as the plug-in got it, through ServiceBinder.getService.
        apns = MxGPRSMngrCSPService.apnService;
    }

    @After
    public void tearDown() {
        // Clears the calling uid that Device.bind set, so it does not carry into the next test.
        ShadowBinder.reset();
    }

    /**
     * Sets only name, apn, mcc and mnc, so the other fields stay null and the service's defaults
     * apply. The apn is the lowercased name plus a suffix, so "Office" gives "office.example".
     */
    private static ApnSettings apn(String name, String mcc, String mnc) {
        ApnSettings apn = new ApnSettings();
        apn.name = name;
        apn.apn = name.toLowerCase() + ".example";
        apn.mcc = mcc;
        apn.mnc = mnc;
        return apn;
    }

    @Test
    public void addsFindsListsPrefersAndDeletesApns() {
        ApnSettings office = apn("Office", "001", "01");
        office.authType = AuthType.CHAP;
        office.protocol = ApnProtocol.IPv6;
        office.roamingProtocol = ApnProtocol.IPv4_IPv6;
        int id = apns.addApn(office);
        assertTrue(id >= 0);
        assertEquals(id, apns.findApn("Office"));
        // Lookup by name is case-sensitive, so "office" misses and gives -1.
        assertEquals(-1, apns.findApn("office"));

        ApnSettings read = apns.getAllApns().get(0);
        assertEquals(AuthType.CHAP, read.authType);
        assertEquals(ApnProtocol.IPv6, read.protocol);
        assertEquals(ApnProtocol.IPv4_IPv6, read.roamingProtocol);

        assertTrue(apns.setDefaultApn(id));
        // The row reads name, apn, user, mcc, mnc, numeric and then the star. The user comes back
        // empty, which makes the double space, and numeric is mcc followed by mnc: 001 and 01 give
        // 00101.
        assertEquals("Office office.example  001 01 00101 *\n", device.apns());

        int field = apns.addApn(apn("Field", "001", "01"));
        assertEquals(id, apns.deleteApn("Office"));
        // Deleting by name returns the removed id, and a second delete finds nothing and returns
        // -1.
        assertEquals(-1, apns.deleteApn("Office"));
        apns.deleteApn(field);
        // An empty provider lists as null, not as an empty list.
        assertNull(apns.getAllApns());

        apns.addApn(apn("Office", "001", "01"));
        // A second record with the same name is accepted.
        apns.addApn(apn("Office", "001", "01"));
        apns.removeAllApns();
        assertNull(apns.getAllApns());
    }

    @Test
    public void refusesBrokenRecordsAndWritesNothing() {
        // The records are, in order: an empty name, a null apn (set below), a two-digit mcc, a
        // non-digit mcc, a one-digit mnc, a non-digit mnc and a four-digit mnc.
        ApnSettings[] broken = {
                apn("", "001", "01"), apn("Office", "001", "01"), apn("Office", "01", "01"),
                apn("Office", "0a1", "01"), apn("Office", "001", "1"), apn("Office", "001", "0a"), apn("Office", "001", "0123"),
        };
        broken[1].apn = null;
        for (ApnSettings record : broken)
            assertEquals(record.mcc + "/" + record.mnc, -1, apns.addApn(record));
        assertEquals("", device.apns());
        assertTrue(apns.addApn(apn("Office", "310", "260")) >= 0);
        // A three-digit mnc is accepted, giving numeric 310260, and the new row carries no star.
        assertEquals("Office office.example  310 260 310260 \n", device.apns());
    }

    @Test
    public void takesMccAndMncFromTheNetworkOperatorWhenTheRecordLacksOne() {
        // With mcc missing, the test expects both mcc and mnc to come from the operator, so the
        // record's 99 is dropped. Unset authType and protocol read back as PAP_OR_CHAP and IPv4.
        apns.addApn(apn("Office", null, "99"));
        ApnSettings read = apns.getAllApns().get(0);
        assertEquals("001", read.mcc);
        assertEquals("01", read.mnc);
        assertEquals(AuthType.PAP_OR_CHAP, read.authType);
        assertEquals(ApnProtocol.IPv4, read.protocol);

        shadowOf((TelephonyManager) device.app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("0010");
        // With a four-character operator and an empty mcc and mnc, the add is refused.
        assertEquals(-1, apns.addApn(apn("Field", "", "")));
    }
}
