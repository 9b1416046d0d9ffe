/*
 * Builds GprsMgr profiles as strings, sends them through the stub that the framework binds, and
 * checks both the reply text and the provider rows. The tests expect GprsAction 1 to add, 2 to
 * delete by name and 3 to delete every APN of the current operator. They also cover the version
 * query, error replies for malformed profiles or a foreign caller, and the handlers' per-parm
 * results after a failed add. Every test starts from a fresh Device bound as the framework
 * package.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalvidor.emdk.mxapnmngr.ApnSettings;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private Device device;
    private MxFrameworkStub plugin;

    @Before
    public void setUp() {
        device = new Device("00101");
        // Binding as the framework package lets the caller check pass. The last test rebinds as
        // another package to see the refusal.
        plugin = device.bind(Device.FRAMEWORK);
    }

    @After
    public void tearDown() {
        ShadowBinder.reset();
    }

    /**
     * The second argument is always null here, and the reply is the raw XML text.
     */
    private String send(String profile) throws Exception {
        return plugin.processXmlRequest(profile, null);
    }

    /**
     * Names and values go in without escaping, so they must hold no quotes or markup.
     */
    private static String profile(String type, String body) {
        return "<wap-provisioningdoc><characteristic type=\"" + type + "\">" + body + "</characteristic></wap-provisioningdoc>";
    }

    private static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    private static String section(String type, String parms) {
        return "<characteristic type=\"" + type + "\">" + parms + "</characteristic>";
    }

    /**
     * Makes an action-1 profile: the carrier parm, a gprs-details section with name, replace and
     * default flags and a fixed ConnectWaitTime of 30, then a details section of the given type
     * holding the carrier's parms.
     */
    private static String add(String carrier, String details, String name, String replace, String makeDefault, String parms) {
        return profile("GprsMgr", parm("GprsAction", "1") + parm("GprsCarrier", carrier)
                + section("gprs-details", parm("ApnName", name) + parm("ReplaceIfExisting", replace)
                        + parm("MakeDefault", makeDefault) + parm("ConnectWaitTime", "30"))
                + section(details, parms));
    }

    /**
     * Uses the Custom carrier with a fixed user "ann" and password "secret", which later
     * assertions read back.
     */
    private static String custom(String name, String accessPoint, String replace, String makeDefault) {
        return add("Custom", "custom-details", name, replace, makeDefault, parm("CustomAccessPoint", accessPoint)
                + parm("CustomUserName", "ann") + parm("CustomPassword", "secret"));
    }

    /**
     * Reads straight from the service and requires exactly one record.
     */
    private ApnSettings only() {
        java.util.List<ApnSettings> apns = MxGPRSMngrCSPService.apnService.getAllApns();
        assertEquals(1, apns.size());
        return apns.get(0);
    }

    @Test
    public void addsACustomApnThenReplacesItOrKeepsIt() throws Exception {
        String reply = send(custom("Office", "office.example", "true", "true"));
        assertFalse(reply, reply.contains("error"));
        // The reply repeats the request, so sub-value index 1 of GprsMgr is custom-details (index
        // 0 is gprs-details).
        assertEquals("office.example", XmlMessageHelper.getValue(
                new XmlMessage(XmlMessageHelper.getSubValues(new XmlMessage(reply), "GprsMgr")[1]), "custom-details", "CustomAccessPoint"));
        // The row shows user ann, and it carries the star because MakeDefault was true.
        assertEquals("Office office.example ann 001 01 00101 *\n", device.apns());
        int firstId = only().id;
        assertEquals("secret", only().password);

        send(custom("Office", "office2.example", "1", "false"));
        assertEquals("office2.example", only().apn);
        // A ReplaceIfExisting of "1" counts as true. The replaced record gets a new id, so the
        // test expects a delete and re-add rather than an update.
        assertNotEquals(firstId, only().id);

        int replacedId = only().id;
        String refused = send(custom("Office", "office3.example", "false", "false"));
        assertTrue(refused, refused.contains("APN Name Already exist"));
        assertEquals("office2.example", only().apn);
        // When replacing is refused, both the apn and the id stay as they were.
        assertEquals(replacedId, only().id);
    }

    @Test
    public void addsAnAttApn() throws Exception {
        // This carrier is given as "1" rather than a name, and MakeDefault false leaves the row
        // without a star.
        send(add("1", "att-details", "Field", "true", "false",
                parm("AttAccessPoint", "broadband") + parm("AttUserName", "bob") + parm("AttPassword", "pw")));
        assertEquals("Field broadband bob 001 01 00101 \n", device.apns());
        assertEquals("pw", only().password);
    }

    @Test
    public void addsATMobileApn() throws Exception {
        // No password parm is sent for this carrier, and the row is starred because MakeDefault is
        // true.
        send(add("T-Mobile", "tmobile-details", "Depot", "true", "true",
                parm("TMobileAccessPoint", "fast.t-mobile.com") + parm("TMobileUserName", "cy")));
        assertEquals("Depot fast.t-mobile.com cy 001 01 00101 *\n", device.apns());
    }

    @Test
    public void deletesAnApnByName() throws Exception {
        send(custom("Office", "office.example", "true", "false"));
        send(custom("Field", "field.example", "true", "false"));
        // Action 2 needs only the ApnName from gprs-details to remove that one record.
        send(profile("GprsMgr", parm("GprsAction", "2") + section("gprs-details", parm("ApnName", "Field"))));
        assertEquals("Office", only().name);
        // A later profile without an action deletes nothing.
        send(profile("GprsMgr", section("gprs-details", parm("ApnName", "Office"))));
        assertEquals("Office", only().name);
    }

    @Test
    public void aValidParamIsOkAfterAFailedAdd() {
        XmlMessage request = new XmlMessage(profile("GprsMgr", ""));
        // Each add below fails because the GprsMgr section is empty. The checks then make sure a
        // later user-name parm is still handled as ok, so a failed add does not leave the handler
        // reporting errors.
        new ApnParamManager(device.app);
        // No APN name was given, so each add fails.
        ApnHandler att = new ApnHandler(device.app);
        assertEquals(ParamManagerBase.resultError, att.commitApn(request));
        assertEquals(ParamManagerBase.resultOk, att.handleParam("AttUserName", "bob", request));
        CustomApnManager custom = new CustomApnManager(device.app);
        assertEquals(ParamManagerBase.resultError, custom.addApn(request));
        assertEquals(ParamManagerBase.resultOk, custom.handleParam("CustomUserName", "ann", request));
        TMobileApnManager tmobile = new TMobileApnManager(device.app);
        assertEquals(ParamManagerBase.resultError, tmobile.addApn(request));
        assertEquals(ParamManagerBase.resultOk, tmobile.handleParam("TMobileUserName", "cy", request));
    }

    @Test
    public void deletesAllApnsOfTheCurrentOperatorOnly() throws Exception {
        send(custom("Office", "office.example", "true", "false"));
        send(custom("Field", "field.example", "true", "false"));
        ApnSettings other = new ApnSettings();
        other.name = "Abroad";
        other.apn = "abroad.example";
        other.mcc = "999";
        other.mnc = "01";
        // The Abroad record is added straight through the service with mcc 999, so it belongs to
        // another operator than 00101.
        MxGPRSMngrCSPService.apnService.addApn(other);

        send(profile("GprsMgr", parm("GprsAction", "3")));
        // Action 3 removed both 00101 rows and kept only the 999 one.
        assertEquals("Abroad abroad.example  999 01 99901 \n", device.apns());
    }

    @Test
    public void answersTheVersionQueryWithTheVersionName() throws Exception {
        XmlMessage reply = new XmlMessage(send(profile("GprsMgr", "<parm-query name=\"Version\"/>")));
        // The query is answered with the version name 1.0, while the characteristic itself carries
        // version 4.2, which is a different value.
        assertEquals("1.0", XmlMessageHelper.getValue(reply, "GprsMgr", "Version"));
        assertEquals("4.2", XmlMessageHelper.getVersion(reply, "GprsMgr"));
    }

    @Test
    public void refusesWrongProfilesWithAnErrorReplyAndWritesNothing() throws Exception {
        // Each case pairs a broken profile with a fragment its reply must hold: a version above
        // 4.2, an unknown parm, action 5, a non-boolean replace flag, an empty access point, and
        // an unknown characteristic. replace swaps every value="1", and only GprsAction holds that
        // value here.
        String[][] cases = {
                {custom("Office", "office.example", "true", "true").replace("type=\"GprsMgr\"", "type=\"GprsMgr\" version=\"4.3\""),
                        "The DSD version is higher than current supported DSD 4.2"},
                {custom("Office", "office.example", "true", "true").replace("<parm name=\"GprsCarrier\"", "<parm name=\"Colour\" value=\"red\"/><parm name=\"GprsCarrier\""),
                        "Param type is not supported"},
                {custom("Office", "office.example", "true", "true").replace("value=\"1\"", "value=\"5\""),
                        "name=\"GprsAction\" value=\"5\""},
                {custom("Office", "office.example", "yes", "true"), "name=\"ReplaceIfExisting\" value=\"yes\""},
                {custom("Office", "", "true", "true"), "name=\"CustomAccessPoint\" value=\"\""},
                {profile("WifiMgr", parm("Ssid", "home")), XmlMessage.UNKNOWN_KIND},
        };
        for (String[] refused : cases) {
            String reply = send(refused[0]);
            assertTrue(reply, reply.contains(refused[1]) && reply.contains("characteristic-error"));
            // Every error reply still carries version 4.2, even the one for the unknown WifiMgr
            // characteristic.
            assertTrue(reply, reply.contains("version=\"4.2\""));
        }
        plugin = device.bind("com.example.other");
        String reply = send(custom("Office", "office.example", "true", "true"));
        assertTrue(reply, reply.contains("Caller is Unauthorized"));
        // The provider is still empty after every refused profile and the foreign caller, so none
        // of them wrote a row.
        assertEquals("", device.apns());
    }

    @Test
    public void anUnknownSubSectionDoesNotStopItsSiblings() throws Exception {
        // A vzw-details section is placed before custom-details. The record is still added, so the
        // unknown section does not stop the ones after it.
        send(custom("Office", "office.example", "true", "false")
                .replace("<characteristic type=\"custom-details\">", section("vzw-details", parm("X", "1")) + "<characteristic type=\"custom-details\">"));
        assertEquals("Office", only().name);
    }
}
