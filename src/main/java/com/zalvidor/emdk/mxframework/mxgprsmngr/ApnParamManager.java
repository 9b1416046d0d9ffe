/*
 * Handles the APN name and the replace, wait-time and make-default options. It stores them in
 * static fields that CustomApnManager and TMobileApnManager read when they build and add an APN.
 * The constructor resets those statics, so creating an instance discards values set earlier. When
 * GprsParamManager's action is 2, an incoming APN name also deletes the APN of that name
 * immediately.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.xml.XmlMessage;
import com.zalvidor.emdk.xml.XmlMessageHelper;

public class ApnParamManager extends ParamManagerBase {

    public static String cspName = "GprsMgr";
    /**
     * Becomes the APN's name in the add step. It stays empty until APNNAME is handled.
     */
    public static String apnName = "";
    public static boolean makeDefault = false;
    /**
     * True by default, so an existing APN with the same name is replaced unless REPLACEIFEXISTING
     * is FALSE or 0.
     */
    public static boolean replaceIfExisting = true;
    /**
     * Parsed from CONNECTWAITTIME. Any int is accepted, including 0 and negative values.
     */
    public static int connectWaitTime = 0;


    private int resultCode = resultOk;
    /**
     * Index order drives the switch: 0 is the name, 1 replace, 2 wait time, 3 make default.
     */
    private String[] paramNames = {"APNNAME", "REPLACEIFEXISTING", "CONNECTWAITTIME", "MAKEDEFAULT"};

    GprsManager manager;

    public ApnParamManager(Context context) {
        addSupportedParams(paramNames);
        apnName = "";
        makeDefault = false;
        replaceIfExisting = true;
        connectWaitTime = 0;

        // The GprsManager is used here only for the delete-by-name on action 2.
        manager = new GprsManager(context);
    }


    /**
     * Method that will apply command
     *
     * @param param        parameter name
     * @param paramValue   parameter value
     * @param request     request that need to be replied
     * @return command execution status.
     */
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
        }else{
                // Every supported parameter needs a non-empty value, so an empty MAKEDEFAULT fails
                // here rather than reading as false.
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
                        apnName = paramValue;
                        // Reads GprsParamManager's static action, which must already be set for
                        // the delete to happen. With action 2, deleteApn deletes by name and its
                        // returned count is ignored.
                        if( GprsParamManager.ACTION_TWO == GprsParamManager.gprsAction) {
                            manager.deleteApn(apnName);
                        }
                        break;

                    case 1:
                        // Accepts TRUE or FALSE in any case, or 1 or 0. Anything else, such as
                        // "yes", returns resultFail with an incorrect-value error.
                        if (paramValue.equalsIgnoreCase("FALSE") || paramValue.equalsIgnoreCase("0")) {
                            replaceIfExisting = false;
                            break;
                        } else if (paramValue.equalsIgnoreCase("TRUE") || paramValue.equalsIgnoreCase("1")) {
                            replaceIfExisting = true;
                            break;
                        } else {
                            paramNames[0] = param;
                            paramValues[0] = paramValue;
                            reason[0] = "Param value is incorrect";
                            resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.PARAM_VALUE_ERROR,
                                    paramNames, paramValues, reason).toXml(false);
                            return resultFail;
                        }


                    case 2:
                        try {
                            // parseInt throws for input such as "5s" or a number beyond int range.
                            // The catch turns that into an incorrect-value error.
                            connectWaitTime = Integer.parseInt(paramValue);
                            break;
                        } catch (Exception ex) {
                            paramNames[0] = param;
                            paramValues[0] = paramValue;
                            reason[0] = "Param value is incorrect";
                            resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.PARAM_VALUE_ERROR,
                                    paramNames, paramValues, reason).toXml(false);
                            return resultFail;

                        }
                    case 3:
                        // Same values as REPLACEIFEXISTING, with the true branch checked first.
                        if (paramValue.equalsIgnoreCase("TRUE") || paramValue.equalsIgnoreCase("1")) {
                            makeDefault = true;
                            break;
                        } else if (paramValue.equalsIgnoreCase("FALSE") || paramValue.equalsIgnoreCase("0")) {
                            makeDefault = false;
                            break;
                        } else {
                            paramNames[0] = param;
                            paramValues[0] = paramValue;
                            reason[0] = "Param value is incorrect";
                            resultString = XmlMessageHelper.createError(null, cspName, XmlMessage.PARAM_VALUE_ERROR,
                                    paramNames, paramValues, reason).toXml(false);
                            return resultFail;
                        }

                    default:
                        resultString = XmlMessageHelper.createParamError( XmlMessageHelper.createError(request, cspName, XmlMessage.UNSUPPORTED_PARAM_ERROR), cspName, param, paramValue, XmlMessage.UNSUPPORTED_PARAM_ERROR );
                        resultCode = resultError;

                }
        }
        // Successful cases return the resultCode field, which only the default branch changes. It
        // is set to resultOk at the start of each call.
        return resultCode;
    }

}
