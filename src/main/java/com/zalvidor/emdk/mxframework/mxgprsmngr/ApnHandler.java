/*
 * Collects the three att-details values one param at a time, then writes them as a single APN
 * through GprsManager. handleParam checks each name against apnKeys and stores its value in an
 * instance field. commitApn must run after all the params, because it builds an ApnSettings from
 * those fields together with the static apnName, replaceIfExisting and makeDefault values of
 * ApnParamManager.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;
import com.zalvidor.emdk.mxapnmngr.ApnSettings;

public class ApnHandler extends ParamManagerBase {
    public static String cspName = "GprsMgr";
    /**
     * Returned by handleParam for accepted params. handleParam sets it back to resultOk on each
     * call, so only its default branch makes it resultError there.
     */
    private int state = ParamManagerBase.resultOk;
    private GprsManager apnStore;
    private String accessPoint = null;
    private String apnUser = null;
    private String apnPassword = null;

    /**
     * The case numbers in handleParam's switch line up with this order, as their comments show;
     * reordering the array would send values to the wrong fields.
     */
    private String[] apnKeys = {"ATTACCESSPOINT", "ATTUSERNAME", "ATTPASSWORD"};

    public ApnHandler(Context ctx) {
        super.addSupportedParams(apnKeys);
        this.apnStore = new GprsManager(ctx);
    }

    /**
     * Builds the APN entry, using ApnParamManager.apnName as its display name and the collected
     * access point, user and password. Returns resultOk, or resultError with a report in
     * resultString.
     */
    public int commitApn(XmlMessage data) {
        this.state = ParamManagerBase.resultOk;
        int id = -1;
        ApnSettings apn = new ApnSettings();
        apn.name = ApnParamManager.apnName;
        apn.apn = this.accessPoint;
        apn.user = this.apnUser;
        apn.password = this.apnPassword;

        id = this.apnStore.findApn(apn.name);
        // Example: findApn gives 3 for an existing name and replaceIfExisting is false, so the
        // call returns resultError with "APN Name Already exist" and changes nothing. With
        // replaceIfExisting true, deleteApn(3) runs before the add.
        if ((id != -1) && (!ApnParamManager.replaceIfExisting)) {
            resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, "APN ERROR"), cspName, apn.name, apn.apn, "APN Name Already exist");
            this.state = ParamManagerBase.resultError;
            return this.state;

        } else {
            if (id != -1) {
                this.apnStore.deleteApn(id);
            }

            id = apnStore.addApn(apn);
            // addApn returns -1 on failure. That failure is reported, and the makeDefault check
            // below is then skipped because it needs a valid id.
            if (id == -1) {
                data = XmlMessageHelper.createError(data, cspName, "APN ERROR");
                resultString = XmlMessageHelper.createParamError(data, cspName, apn.name, apn.apn, "Error in Adding APN");
                this.state = ParamManagerBase.resultError;
            } else {
                this.state = ParamManagerBase.resultOk;
            }
            // When makeDefault is set, setDefaultApn on the new id decides between resultOk and an
            // "Error in making default APN" report, which overrides the add result.
            if (ApnParamManager.makeDefault) {
                if (id != -1) {
                    if (!this.apnStore.setDefaultApn(id)) {
                        resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, "APN ERROR"), cspName, apn.name, apn.apn, "Error in making default APN");
                        this.state = ParamManagerBase.resultError;
                    } else {
                        this.state = ParamManagerBase.resultOk;
                    }
                }
            }
            return this.state;
        }
    }

    @Override
    public int handleParam(String param, final String paramValue, XmlMessage data) {
        // Cleared on each call so that a report left by an earlier param or commit is not returned
        // again.
        resultString = "ERR_SUCCESS";
        this.state = ParamManagerBase.resultOk;
        String[] parm = new String[1];
        String[] value = new String[1];
        String[] error = new String[1];

        if (!supportedParams.contains(param.toUpperCase())) {
            parm[0] = param;
            value[0] = paramValue;
            error[0] = "Param type is not supported";
            resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.ERROR_KIND, parm, value, error).toXml(false);
            return ParamManagerBase.resultFail;
        } else {
            switch (supportedParams.indexOf(param.toUpperCase())) {
                case 0:// ATTACCESSPOINT
                {
                    if ((paramValue == null) || (paramValue.isEmpty())) {
                        parm[0] = param;
                        value[0] = paramValue;
                        error[0] = "Param value is null";
                        resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.NULL_KIND, parm, value, error).toXml(false);
                        return ParamManagerBase.resultFail;
                    }
                    this.accessPoint = paramValue;

                    break;
                }
                case 1: {// ATTUSERNAME
                    // An empty or null user name is stored as "" rather than rejected; the
                    // password case below does the same.
                    if ((paramValue == null) || (paramValue.isEmpty())) {
                        this.apnUser = "";
                    } else {
                        this.apnUser = paramValue;
                    }
                    break;
                }
                case 2: {// ATTPASSWORD
                    if ((paramValue == null) || (paramValue.isEmpty())) {
                        this.apnPassword = "";
                    } else {
                        this.apnPassword = paramValue;
                    }
                    break;
                }
                default: {
                    // Reached only if supportedParams holds more names than the three cases cover.
                    // It records an ERROR_KIND report and returns resultError, which lets
                    // applyConfig continue.
                    resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(data, cspName, XmlMessage.ERROR_KIND), cspName, param, paramValue, XmlMessage.ERROR_KIND);
                    this.state = ParamManagerBase.resultError;
                }
            } //end of switch
        }

        return this.state;
    }
}
