/*
 * Base for the parameter handlers. Subclasses register upper-case names, then look an incoming
 * name up by its index in supportedParams and return resultOk, resultFail or resultError. On
 * failure they leave XML error text in resultString.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import com.zalvidor.emdk.xml.XmlMessage;

import java.util.ArrayList;

public class ParamManagerBase {

    public static int resultOk = 0;
    public static int resultFail = -1;
    public static int resultError = 1;

    public ArrayList supportedParams = new ArrayList();
    public ArrayList extraParams = new ArrayList();
    public String resultString = "ERR_SUCCESS";


    /**
     * The base version accepts any parameter and leaves resultString unchanged.
     */
    public int handleParam(String param, String paramValue, XmlMessage request) {
        return resultOk;
    }

    public String getResultString(){
        return resultString;
    }

    /**
     * Appends in order, so array position becomes the switch index. Adding a name twice keeps the
     * first index, because indexOf finds the first match.
     */
    public void addSupportedParams(String[] supportedParams) {
        for (int i = 0; i < supportedParams.length; i++) {
            this.supportedParams.add(supportedParams[i]);
        }
    }

    public void addExtraParams(String[] extraParams) {
        for (int i = 0; i < extraParams.length; i++) {
            this.extraParams.add(extraParams[i]);
        }
    }

}
