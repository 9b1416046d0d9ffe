/*
 * Collects an access point, a user name and a password one parameter at a time through
 * handleParam. addApn then builds an ApnSettings from those values plus the static APN name and
 * flags held by ApnParamManager. ApnParamManager's parameters must therefore be handled before
 * addApn runs, because addApn reads them at call time. All APN work goes through a GprsManager. A
 * failure fills resultString with an XML error and returns resultError.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.mxapnmngr.ApnSettings;
import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

public class CustomApnManager extends ParamManagerBase {

    public static String cspName = "GprsMgr";
    private int resultCode = resultOk;

    /**
     * Stays null until handleParam stores a value, and addApn copies it into the settings as it
     * is.
     */
    String accessPoint = null;
    String username = null;
    String password = null;

    /**
     * The array order sets the switch indexes in handleParam: 0 is the access point, 1 the user
     * name, 2 the password.
     */
    private String[] paramNames = {"CUSTOMACCESSPOINT",
            "CUSTOMUSERNAME",
            "CUSTOMPASSWORD",
    };

    GprsManager manager;

    public CustomApnManager(Context context) {
        addSupportedParams(paramNames);
        manager = new GprsManager(context);
    }

    public int addApn(XmlMessage request) {
        this.resultCode = resultOk;
        ApnSettings apn = new ApnSettings();
        // The APN's name comes from ApnParamManager's static field, while this.accessPoint holds
        // the access point.
        apn.name = ApnParamManager.apnName;
        apn.apn = this.accessPoint;
        apn.user = this.username;
        apn.password = this.password;
        // -1 means no APN with that name exists yet.
        int existingId = this.manager.findApn(apn.name);
        // An existing name is an error only when replaceIfExisting is false. That flag is true by
        // default, so the usual path replaces the entry.
        if (existingId != -1 && !ApnParamManager.replaceIfExisting) {
            this.resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(request, cspName, "APN ERROR"), cspName, apn.name, apn.apn, "APN Name Already exist");
            this.resultCode = resultError;
            return this.resultCode;
        } else {
            if (existingId != -1) {
                // A replace is a delete by id followed by a fresh add, so the replaced entry gets
                // a new id.
                this.manager.deleteApn(existingId);
            }

            int newId = this.manager.addApn(apn);
            XmlMessage error;
            if (newId == -1) {
                error = XmlMessageHelper.createError(request, cspName, "APN ERROR");
                this.resultString = XmlMessageHelper.createParamError(error, cspName, apn.name, apn.apn, "Error in Adding APN");
                this.resultCode = resultError;
            } else {
                this.resultCode = resultOk;
            }

            // The default is tried only after a successful add, and its outcome overwrites the
            // add's resultOk. For example, if the add returns id 7 and setDefaultApn(7) is false,
            // the result is resultError.
            if (ApnParamManager.makeDefault && newId != -1) {
                if (!this.manager.setDefaultApn(newId)) {
                    error = XmlMessageHelper.createError(request, cspName, "APN ERROR");
                    this.resultString = XmlMessageHelper.createParamError(error, cspName, apn.name, apn.apn, "Error in making default APN");
                    this.resultCode = resultError;
                } else {
                    this.resultCode = resultOk;
                }
            }

            return this.resultCode;
        }
    }

    @Override
    public int handleParam(String param, String paramValue, XmlMessage request) {

        resultString = "ERR_SUCCESS";
        resultCode = resultOk;
        // These are one-element arrays because createError takes parallel name, value and reason
        // arrays.
        String[] paramNames = new String[1];
        String[] paramValues = new String[1];
        String[] reason = new String[1];

        // Upper-casing makes the lookup case-insensitive, since the stored names are upper case.
        // For example, customUserName maps to index 1.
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
                    // Only the access point rejects a null or empty value. The user name and
                    // password fall back to an empty string instead.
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
