/*
 * Stores an access point, user name and password from three parameters. addApn combines them with
 * ApnParamManager's static name and flags into an ApnSettings and adds it through a GprsManager. A
 * same-named APN is either rejected or deleted first, depending on replaceIfExisting, and a
 * successful add may be made the default. Values stay in instance fields between calls until
 * overwritten, and errors leave XML in resultString.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.mxapnmngr.ApnSettings;
import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

public class TMobileApnManager extends ParamManagerBase {

    public static String cspName = "GprsMgr";
    private int resultCode = resultOk;

    /**
     * It remains null if its parameter never arrives.
     */
    String accessPoint = null;
    String username = null;
    String password = null;

    /**
     * Positions 0, 1 and 2 become the switch cases for access point, user name and password.
     */
    private String[] paramNames = {"TMOBILEACCESSPOINT",
            "TMOBILEUSERNAME",
            "TMOBILEPASSWORD",
    };

    GprsManager manager;

    public TMobileApnManager(Context context) {
        addSupportedParams(paramNames);
        manager = new GprsManager(context);
    }

    public int addApn(XmlMessage request) {
        this.resultCode = resultOk;
        ApnSettings apn = new ApnSettings();
        // The name is shared through ApnParamManager, so APNNAME has to be handled before this
        // call.
        apn.name = ApnParamManager.apnName;
        apn.apn = this.accessPoint;
        apn.user = this.username;
        apn.password = this.password;
        // findApn returns -1 when the name is free, and an id otherwise.
        int existingId = this.manager.findApn(apn.name);
        // Refused only when replacing is switched off. With the default flag, the old entry is
        // deleted instead.
        if (existingId != -1 && !ApnParamManager.replaceIfExisting) {
            this.resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(request, cspName, "APN ERROR"), cspName, apn.name, apn.apn, "APN Name Already exist");
            this.resultCode = resultError;
            return this.resultCode;
        } else {
            if (existingId != -1) {
                // Deleting first means the later add creates a new entry rather than editing the
                // old one.
                this.manager.deleteApn(existingId);
            }

            int newId = this.manager.addApn(apn);
            XmlMessage error;
            // An add that returns -1 still lets the method reach the return below, with
            // resultError set and the default step skipped.
            if (newId == -1) {
                error = XmlMessageHelper.createError(request, cspName, "APN ERROR");
                this.resultString = XmlMessageHelper.createParamError(error, cspName, apn.name, apn.apn, "Error in Adding APN");
                this.resultCode = resultError;
            } else {
                this.resultCode = resultOk;
            }

            // Runs only after a successful add, and its outcome replaces the add's result. For
            // example, an add that gives id 3 followed by a failed setDefaultApn(3) returns
            // resultError.
            if (ApnParamManager.makeDefault && newId != -1) {
                if (!this.manager.setDefaultApn(newId)) {
                    error = XmlMessageHelper.createError(request, cspName, "APN ERROR");
                    this.resultString = XmlMessageHelper.createParamError(error, cspName, apn.name, apn.apn, "Error in making default APN");
                    this.resultCode = resultError;
                } else {
                    this.resultCode = resultOk;
                }
            }

            // The connect wait time is not acted on here.
            if (ApnParamManager.connectWaitTime > 0 && this.resultCode == resultOk) {
            }

            return this.resultCode;
        }
    }

    @Override
    public int handleParam(String param, String paramValue, XmlMessage request) {

        resultString = "ERR_SUCCESS";
        resultCode = resultOk;
        String[] paramNames = new String[1];
        String[] paramValues = new String[1];
        String[] reason = new String[1];

        if (!supportedParams.contains(param.toUpperCase())) {
            paramNames[0] = param;
            paramValues[0] = paramValue;
            reason[0] = "Param type is not supported";
            resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.UNSUPPORTED_PARAM_ERROR, paramNames, paramValues, reason)
                    .toXml(false);
            return resultFail;
        } else {
            switch (supportedParams.indexOf(param.toUpperCase())) {
                case 0:
                    // Only the access point is required to be non-empty. An empty user name or
                    // password is stored as an empty string.
                    if (paramValue != null && !paramValue.isEmpty()) {
                        accessPoint = paramValue;
                        break;
                    } else {
                        paramNames[0] = param;
                        paramValues[0] = paramValue;
                        reason[0] = "Param value is null";
                        resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.PARAM_VALUE_ERROR,
                                paramNames, paramValues, reason).toXml(false);
                        return resultFail;
                    }
                case 1:
                    if (paramValue != null && !paramValue.isEmpty()) {
                        username = paramValue;
                        break;
                    } else {
                        username = "";
                        break;
                    }
                case 2:
                    if (paramValue != null && !paramValue.isEmpty()) {
                        password = paramValue;
                        break;
                    } else {
                        password = "";
                        break;
                    }

                default:
                    resultString = XmlMessageHelper.createParamError( XmlMessageHelper.createError(request, cspName, XmlMessage.UNSUPPORTED_PARAM_ERROR), cspName, param, paramValue, XmlMessage.UNSUPPORTED_PARAM_ERROR );
                    resultCode = resultError;

            }

        }
        // resultOk, unless the default branch above set resultError.
        return resultCode;
    }


}
