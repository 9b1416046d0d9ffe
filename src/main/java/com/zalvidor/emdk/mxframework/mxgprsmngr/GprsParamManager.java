/*
 * Parses the action and carrier parameters into static fields, so every instance shares the last
 * values set. A GPRSACTION of 1, 2 or 3 sets gprsAction, and 3 also removes all APNs at once.
 * GPRSCARRIER takes a digit or a carrier name and sets carrierType. ApnParamManager reads
 * gprsAction when an APN name arrives, so the action has to be handled before the name.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

public class GprsParamManager extends ParamManagerBase {
    public static String cspName = "GprsMgr";

    /**
     * 0 means no action has been set. The field is static, and the constructor resets it, so an
     * action from an earlier request does not apply to a request that gives none.
     */
    public static int gprsAction = 0;
    public static int ACTION_ONE = 1;
    public static int ACTION_TWO = 2;
    public static int ACTION_THREE = 3;

    /**
     * 0 means no carrier has been chosen. Unlike gprsAction, it carries over between instances.
     */
    public static int carrierType = 0;
    public static int CARRIER_CUSTOM = 1;
    public static int CARRIER_ATT = 2;
    public static int CARRIER_TMOBILE = 3;

    private int resultCode = resultOk;
    GprsManager gprsManager;

    private Context context;

    private String[] actionParams = {"GPRSACTION",
            "GPRSCARRIER",};

    /**
     * VERSION goes into extraParams, not supportedParams, so handleParam answers it with the
     * unsupported-param error and resultFail.
     */
    private String[] versionParams = {"VERSION"};

    public GprsParamManager(Context context) {
        addSupportedParams(actionParams);
        addExtraParams(versionParams);
        gprsAction = 0;
        this.context = context;
    }

    @Override
    public int handleParam(String param, String paramValue, XmlMessage request) {
        resultString = "ERR_SUCCESS";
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
            // Both supported parameters need a non-empty value, and this check runs before the
            // switch.
            if (paramValue == null || paramValue.isEmpty()) {
                paramNames[0] = param;
                paramValues[0] = paramValue;
                reason[0] = "Param value is null";
                resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.PARAM_VALUE_ERROR,
                        paramNames, paramValues, reason).toXml(false);
                return resultFail;
            }
            switch (supportedParams.indexOf(param.toUpperCase())) {
                case 0:

                    // Only the exact strings 1, 2 and 3 are accepted. Values such as 01 or " 1" go
                    // to the wrong-value branch.
                    if (paramValue.equalsIgnoreCase("1")) {
                        gprsAction = ACTION_ONE;
                        resultCode = resultOk;
                        return resultCode;
                    } else if (paramValue.equalsIgnoreCase("2")) {
                        gprsAction = ACTION_TWO;
                        resultCode = resultOk;
                        return resultCode;
                    } else if (paramValue.equalsIgnoreCase("3")) {
                        gprsAction = ACTION_THREE;
                        // A new GprsManager is made on each call. removeAllApns deletes every
                        // APN through apnService, so the APN service must already be connected.
                        gprsManager = new GprsManager(context);
                        gprsManager.removeAllApns();
                        resultCode = resultOk;
                        return resultCode;
                    } else {
                        resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(request, cspName, XmlMessage.WRONG_VALUE_ERROR),
                                cspName, param, paramValue, "Wrong value of param-value");
                        return resultFail;
                    }

                case 1:
                    // Digits are offset by one from the constants: "0" gives 1, "1" gives 2 and
                    // "2" gives 3, following the CARRIER_ constants in declaration order. Names
                    // match regardless of case.
                    if (paramValue.equalsIgnoreCase("0") || paramValue.equalsIgnoreCase("Custom")) {

                        carrierType = CARRIER_CUSTOM;
                        resultCode = resultOk;
                        return resultCode;
                    } else if (paramValue.equalsIgnoreCase("1") || paramValue.equalsIgnoreCase("ATT")) {
                        carrierType = CARRIER_ATT;
                        resultCode = resultOk;
                        return resultCode;
                    } else if (paramValue.equalsIgnoreCase("2") || paramValue.equalsIgnoreCase("T-Mobile")) {
                        carrierType = CARRIER_TMOBILE;
                        resultCode = resultOk;
                        return resultCode;
                    } else {
                        resultString = XmlMessageHelper.createParamError(XmlMessageHelper.createError(request, cspName, XmlMessage.WRONG_VALUE_ERROR),
                                cspName, param, paramValue, "Wrong value of param-value");
                        return resultFail;
                    }

                default:
                    resultString = XmlMessageHelper.createParamError(
                            XmlMessageHelper.createError(request, cspName, XmlMessage.UNSUPPORTED_PARAM_ERROR),
                            cspName, param, paramValue, XmlMessage.UNSUPPORTED_PARAM_ERROR);
                    resultCode = resultError;
            }
            // Reached only through the default branch, which sets resultError.
            return resultCode;
        }
    }


}
