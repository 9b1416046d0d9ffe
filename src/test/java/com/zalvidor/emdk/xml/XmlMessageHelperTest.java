/*
 * Tests XmlMessageHelper on a nested request without Android. It checks that lookups read only
 * direct children while finding the characteristic anywhere, ignoring case, and that queries are
 * answered only where an answer exists. It also checks that error replies can be built, given a
 * version and read back. The shared REQUEST is never changed, because each helper that edits works
 * on a copy.
 */
package com.zalvidor.emdk.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XmlMessageHelperTest {
    /**
     * gprs-details holds a further inner characteristic, so the direct-children rules can be told
     * apart from a whole-document search.
     */
    private static final XmlMessage REQUEST = new XmlMessage("""
            <wap-provisioningdoc>
              <characteristic type="GprsMgr" version="4.2">
                <parm name="GprsAction" value="1"/>
                <characteristic type="gprs-details">
                  <parm name="ApnName" value="Office"/>
                  <characteristic type="inner"><parm name="Deep" value="x"/></characteristic>
                </characteristic>
                <characteristic type="custom-details">
                  <parm name="CustomAccessPoint" value="office.example"/>
                </characteristic>
                <parm-query name="Version"/>
                <parm-query name="Other"/>
              </characteristic>
            </wap-provisioningdoc>""");

    @Test
    public void readsParmsQueriesAndSubSectionsOfANestedRequest() {
        assertArrayEquals(new String[]{"GprsMgr"}, XmlMessageHelper.parseCharacteristics(REQUEST));
        assertEquals("4.2", XmlMessageHelper.getVersion(REQUEST, "GprsMgr"));
        // gprs-details has no version attribute, so the result is null rather than an empty
        // string.
        assertNull(XmlMessageHelper.getVersion(REQUEST, "gprs-details"));
        assertArrayEquals(new String[]{"GprsAction"}, XmlMessageHelper.getKeys(REQUEST, "GprsMgr"));
        assertEquals("1", XmlMessageHelper.getValue(REQUEST, "GprsMgr", "GprsAction"));
        // ApnName sits one level down, and getValue reads only the direct parms of GprsMgr.
        assertNull(XmlMessageHelper.getValue(REQUEST, "GprsMgr", "ApnName"));
        assertArrayEquals(new String[]{"Version", "Other"}, XmlMessageHelper.getValues(REQUEST, "GprsMgr"));
        // A characteristic with no queries gives an empty array, not null.
        assertEquals(0, XmlMessageHelper.getValues(REQUEST, "custom-details").length);
        // inner is left out because it is a grandchild of GprsMgr.
        assertArrayEquals(new String[]{"gprs-details", "custom-details"}, XmlMessageHelper.getSubKeys(REQUEST, "GprsMgr"));

        XmlMessage sub = new XmlMessage(XmlMessageHelper.getSubValues(REQUEST, "GprsMgr")[0]);
        // The sub-value text parses with gprs-details as its root. Lookup still finds the root,
        // and it matches "GPRS-Details" because case is ignored.
        assertArrayEquals(new String[]{"ApnName"}, XmlMessageHelper.getKeys(sub, "GPRS-Details"));
        assertArrayEquals(new String[]{"inner"}, XmlMessageHelper.getSubKeys(sub, "gprs-details"));
        // getFileName searches the whole document, so it reaches the parm inside the
        // custom-details root.
        assertEquals("office.example", XmlMessageHelper.getFileName(
                new XmlMessage(XmlMessageHelper.getSubValues(REQUEST, "GprsMgr")[1]), "CustomAccessPoint"));
    }

    @Test
    public void answersOnlyTheAnsweredQueries() {
        XmlMessage reply = new XmlMessage(XmlMessageHelper.buildResult(REQUEST,
                new String[]{"Version", "Other"}, new String[]{"1.0", null}));
        assertEquals("1.0", XmlMessageHelper.getValue(reply, "GprsMgr", "Version"));
        assertArrayEquals(new String[]{"Other"}, XmlMessageHelper.getValues(reply, "GprsMgr"));
        // Parms that were not queried pass through unchanged.
        assertEquals("1", XmlMessageHelper.getValue(reply, "GprsMgr", "GprsAction"));
    }

    @Test
    public void errorRepliesNameParamValueAndReasonAndReadBack() {
        // A null document starts a new wap-provisioningdoc root, and the parm arrays are read by
        // index.
        String reply = XmlMessageHelper.createError(null, "GprsMgr", XmlMessage.PARAM_VALUE_ERROR,
                new String[]{"MakeDefault"}, new String[]{"maybe"}, new String[]{"Param value is incorrect"}).toXml(false);
        assertTrue(reply, reply.contains("<characteristic-error desc=\"" + XmlMessage.PARAM_VALUE_ERROR + "\" type=\"GprsMgr\">"
                + "<parm-error desc=\"Param value is incorrect\" name=\"MakeDefault\" value=\"maybe\"/>"));
        // This reply has no GprsMgr characteristic, only its error element, so the version goes
        // onto that element.
        XmlMessage versioned = XmlMessageHelper.addVersion(new XmlMessage(reply), "GprsMgr", "4.2");
        assertTrue(versioned.toString().contains("version=\"4.2\""));

        // An error on a request keeps the request readable, so handling can go on with the next parm.
        XmlMessage data = new XmlMessage(XmlMessageHelper.createParamError(
                XmlMessageHelper.createError(REQUEST, "gprs-details", XmlMessage.ERROR_KIND),
                "gprs-details", "ApnName", "Office", "boom"));
        assertEquals("Office", XmlMessageHelper.getValue(data, "gprs-details", "ApnName"));
        assertTrue(data.toString().contains("<parm-error desc=\"boom\" name=\"ApnName\" value=\"Office\"/>"));
        // The error element is a characteristic-error, so the root's list of characteristics is
        // still only GprsMgr.
        assertArrayEquals(new String[]{"GprsMgr"}, XmlMessageHelper.parseCharacteristics(data));
    }
}
