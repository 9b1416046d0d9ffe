/*
 * Stand-in for the binder of the framework app's MxFrameworkService, the host this plug-in
 * registers with. It keeps each message it receives and answers it with the message itself.
 */
package com.zalvidor.emdk.mxframework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MxFrameworkService extends MxFrameworkStub {
    public final List<String> received = new ArrayList<String>();

    @Override
    public String processXml(String xml) {
        received.add(xml);
        return xml;
    }

    @Override
    public String processXmlRequest(String xml, Map extras) {
        return processXml(xml);
    }
}
