/*
 * Binder entry point the framework calls with XML requests. processXml saves the request on the
 * service and creates a fresh GprsParamManager; the service bound the APN service when it was
 * created. It then either rejects the request on a version or caller check, or passes the first
 * characteristic's type to applyConfig. processXmlRequest wraps processXml and adds a version element to whatever comes
 * back, errors included.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.util.Log;

import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

import java.util.Map;

class FrameworkRequestHandler extends MxFrameworkStub {
    FrameworkRequestHandler(final MxGPRSMngrCSPService service) {
        this.service = service;
    }

    @Override
    public String processXml(final String sXML) {
        Log.i("MxGPRSMngrCSPService",
                "processXML: received Mx framework request: sRequest="
                        + sXML);

        // The raw request is kept on the service for later use by its other code.
        service.requestXml = sXML;
        service.context = service.getApplicationContext();


       // Replaced on every request, which clears the static action; the carrier value it sets
       // carries over from earlier requests.
       service.gprsMgrHandler = new GprsParamManager(
                service.context);

        final XmlMessage mxRequest =
                new XmlMessage(sXML);
        final String reply;
        // A false result from isOldVersion means the request's version is above the supported one,
        // so the request is refused before any config is applied.
        if(!service.isOldVersion(mxRequest)){

            reply = XmlMessageHelper.createError(mxRequest,
                    MxGPRSMngrCSPService.cspName,
                    "The DSD version is higher than current supported DSD 4.2").toString();

        }else if(!service.isCallerFramework()){

            reply = XmlMessageHelper.createError(mxRequest,
                    MxGPRSMngrCSPService.cspName,
                    "Caller is Unauthorized").toString();

        }else {
            // Version and caller checks passed. Apply the profile.
            final String[] characteristics =
                    XmlMessageHelper.parseCharacteristics(mxRequest);
            reply = service.applyConfig(
                    characteristics[0], mxRequest, sXML );

            Log.i("MxGPRSMngrCSPService",
                    "processXML Result: "
                            + reply);
        }
      return reply;

    }

    @Override
    public String processXmlRequest(final String sXML,
                                    final Map mapExtra) {
        Log.d("MxGPRSMngrCSPService",
                "processXmlRequest: received Mx framework request: sRequest="
                        + sXML
                        + ", mapExtra="
                        + mapExtra);
       // Errors from processXml are wrapped too, so every reply from this path carries the version
       // element.
       String reply =  processXml(sXML);

        final XmlMessage mxResult =
                new XmlMessage(reply);

       String versionedReply = XmlMessageHelper.addVersion(mxResult,
                    MxGPRSMngrCSPService.cspName,
                    "4.2")
                        .toString();

          return versionedReply;

    }

    final MxGPRSMngrCSPService service;

}
