/*
 * Validates named APN settings and stores them in static fields, where
 * TMobileDetailsCharacteristic.commitAPN reads them when it builds and saves the APN. The
 * constructor resets those statics, so every new instance starts from the defaults.
 * handleParameter matches the parameter name against the accepted list, rejects empty values, and
 * then parses each value by its type. Any rejection puts an XML error document in lastError and
 * returns ERROR. When the GPRS action is delete, the APN name alone triggers an immediate
 * deletion.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.xmlparser.XmlDoc;
import com.zalvidor.emdk.xmlparser.XmlHelper;

/**
 * Purpose : This Class will set APN Parameter
 */

public class GPRSDetailsCharacteristic extends Characteristic {
    /**
     * Built from the app context in the constructor; here it is used only to delete an APN by
     * name.
     */
    ApnOperation mApnOperation;

    // These parameters store their respective values
    static public String GPRS = "GprsMgr";
    /**
     * Static, so the values are shared by all instances and by the commit code in
     * TMobileDetailsCharacteristic; a later instance or call overwrites an earlier one.
     */
    static public String APN_NAME = "";
    static public int NetworkAction = 0;
    static public boolean MAKE_DEFAULT = false;
    static public boolean REPLACE_IF_EXISTING = true;
    static public int CONNECT_WAIT_TIME = 0;
    /**
     * Value returned after the switch; only the default branch changes it.
     */
    private int returnVal = SUCCESS;

    // These parameters define valid parameters for this characteristic
    private String c_validParmNames[] = {
            "APNNAME",
            "REPLACEIFEXISTING",
            "CONNECTWAITTIME",
            "MAKEDEFAULT"
    };

    // ************************************************************************
    // *** Constructor(s) *****************************************************
    // ************************************************************************
    public GPRSDetailsCharacteristic(Context appContext) {
        // The order of names fixes the switch indices: APNNAME is 0 and MAKEDEFAULT is 3.
        initializeParameterNames(c_validParmNames);

        // Initialize the values to their default values
        APN_NAME = "";
        MAKE_DEFAULT = false;
        REPLACE_IF_EXISTING = true;
        CONNECT_WAIT_TIME = 0;
        // Craete object
        mApnOperation = new ApnOperation(appContext);
    }

    // **************************************************************************
    // *** Methods *************************************************************
    // **************************************************************************

    // ******************************************************************
    // handleParameter method
    // * Purpose : used to store parameters.
    // * Input   : Parameter Name, Parameter Value
    // * Output  : SUCCESS - Parameter set successfully
    // *           ERROR - Invalid parameter (type or value)
    // ******************************************************************
    @Override
    public int handleParameter(String pn, String pv, XmlDoc apndoc) throws Exception {
        lastError = "ERR_SUCCESS";
        String[] c_returnKeyNameArray = new String[1];
        String[] c_returnValueArray = new String[1];
        String[] c_returnerror = new String[1];

        // Names are matched case-insensitively because both the check and the index lookup use the
        // upper-cased name, so "apnName" resolves to index 0. A null name throws from toUpperCase.
        if (validParmNamesList.contains(pn.toUpperCase()) == false) {
            // unknown parameter type
            c_returnKeyNameArray[0] = pn;
            c_returnValueArray[0] = pn;
            c_returnerror[0] = "Param type is not supported";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN,
                    c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
            return (ERROR);
        } else {
            // This check runs before the switch and covers all four parameters, so an empty value
            // is rejected and the stored value is left unchanged.
            if (pv == null || pv.isEmpty()) {
                // Empty field - return invalid
                c_returnKeyNameArray[0] = pn;
                c_returnValueArray[0] = pv;
                c_returnerror[0] = "Param value is null";
                lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                        c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                return (ERROR);
            }
            // Store the value based on the type
            switch (validParmNamesList.indexOf(pn.toUpperCase())) {
                case 0: { // APN_NAME
                    APN_NAME = pv;
                    // Deletion happens at once while this parameter is parsed, so
                    // GPRSCharacteristic.GPRS_ACTION must already hold the delete action when
                    // APNNAME arrives.
                    if (GPRSCharacteristic.DELETE_APN == GPRSCharacteristic.GPRS_ACTION) {
                        mApnOperation.deleteAPN(APN_NAME);
                    }
                    break;
                }
                case 1: { // REPLACEIFEXISTING
                    // Only "true", "false", "1" and "0" are accepted, in any letter case; "yes"
                    // takes the error path and leaves the flag as it was.
                    if (pv.equalsIgnoreCase("FALSE")
                            || pv.equalsIgnoreCase("0")) {
                        REPLACE_IF_EXISTING = false;
                    } else if (pv.equalsIgnoreCase("TRUE")
                            || pv.equalsIgnoreCase("1")) {
                        REPLACE_IF_EXISTING = true;
                    } else {
                        c_returnKeyNameArray[0] = pn;
                        c_returnValueArray[0] = pv;
                        c_returnerror[0] = "Param value is incorrect";
                        lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                                c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                        return (ERROR);
                    }
                    break;
                }
                case 2: { // CONNECTWAITTIME
                    try {
                        // Integer.parseInt allows a leading sign, so "-5" is stored as -5, while
                        // "5s" throws and is reported as an invalid value with the old value kept.
                        CONNECT_WAIT_TIME = Integer.parseInt(pv);
                    } catch (Exception e) {
                        c_returnKeyNameArray[0] = pn;
                        c_returnValueArray[0] = pv;
                        c_returnerror[0] = "Param value is incorrect";
                        lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                                c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                        return (ERROR);
                    }
                    break;
                }
                case 3: { // MAKEDEFAULT
                    // Same accepted spellings as REPLACEIFEXISTING, but with the true test checked
                    // first.
                    if (pv.equalsIgnoreCase("TRUE")
                            || pv.equalsIgnoreCase("1")) {
                        MAKE_DEFAULT = true;
                    } else if (pv.equalsIgnoreCase("FALSE")
                            || pv.equalsIgnoreCase("0")) {
                        MAKE_DEFAULT = false;
                    } else {
                        c_returnKeyNameArray[0] = pn;
                        c_returnValueArray[0] = pv;
                        c_returnerror[0] = "Param value is incorrect";
                        lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                                c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                        return (ERROR);
                    }
                    break;
                }
                // Reached only if the name list holds an index with no case above. Unlike the
                // other branches, it records ERROR in returnVal and falls through to the final
                // return.
                default: {
                    c_returnKeyNameArray[0] = pn;
                    c_returnValueArray[0] = pv;
                    c_returnerror[0] = "Param err unknown";
                    lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN,
                            c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                    returnVal = ERROR;
                    break;
                }
            }
        }
        // SUCCESS here means the value was stored or, in delete mode, the delete call was made.
        return (returnVal);
    }
}
