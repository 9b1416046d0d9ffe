package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;
import com.zalvidor.emdk.xmlparser.XmlDoc;
import com.zalvidor.emdk.xmlparser.XmlHelper;

/**
 * Purpose : This Class will set APN Parameter
 */

public class  TMobileDetailsCharacteristic extends Characteristic {
    /**
     * Characteristic for the T-Mobile access point, user name and password; commitAPN combines
     * them with the static settings from GPRSDetailsCharacteristic.
     */
    ApnOperation mApnOperation;

    // These parameters store their respective values
    static public String GPRS = "GprsMgr";
    private int returnVal = SUCCESS;
    /**
     * Stays null until TMOBILEACCESSPOINT is handled, so commitAPN can be run with no access point
     * set.
     */
    String ACCESS_POINT = null;
    String USER_NAME = null;
    String PASSWORD = null;

    // These parameters define valid parameters for this characteristic
    private String c_validParmNames[] = {
            "TMOBILEACCESSPOINT",
            "TMOBILEUSERNAME",
            "TMOBILEPASSWORD",
    };

    // ************************************************************************
    // *** Constructor(s) *****************************************************
    // ************************************************************************
    public TMobileDetailsCharacteristic(Context appContext) {
        initializeParameterNames(c_validParmNames);

        //Craate object
        mApnOperation = new ApnOperation(appContext);
    }

    // **************************************************************************
    // *** Methods *************************************************************
    // **************************************************************************

    // ******************************************************************
    // handleParameter method
    //* Purpose : used to store parameters.
    //* Input   : Parameter Name, Parameter Value
    //* Output  : SUCCESS - Parameter set successfully
    //*           ERROR - Invalid parameter (type or value)
    // ******************************************************************
    @Override
    public int handleParameter(String pn, String pv, XmlDoc apndoc) throws Exception {
        lastError = "ERR_SUCCESS";
        String[] c_returnKeyNameArray = new String[1];
        String[] c_returnValueArray   = new String[1];
        String[] c_returnerror        = new String[1];

        if (validParmNamesList.contains(pn.toUpperCase()) == false) {
            // unknown parameter type
            c_returnKeyNameArray[0] = pn;
            c_returnValueArray[0] = pn;
            c_returnerror[0] = "Param type is not supported";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN,
                    c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
            return (ERROR);
        } else {
            switch (validParmNamesList.indexOf(pn.toUpperCase())) {
                case 0: { // TMOBILEACCESSPOINT
                    // Only the access point is required; an empty user name or password is stored
                    // as "" below.
                    if(pv != null && !pv.isEmpty()){
                        ACCESS_POINT = pv;
                    } else{
                        c_returnKeyNameArray[0] = pn;
                        c_returnValueArray[0] = pv;
                        c_returnerror[0] = "Param value is null";
                        lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                            c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                        return (ERROR);
                    }
                    break;
                }
                case 1: { // TMOBILEUSERNAME
                    if(pv != null && !pv.isEmpty()){
                        USER_NAME = pv;
                    }else{
                        USER_NAME = "";
                    }
                    break;
                }
                case 2: { // TMOBILEPASSWORD
                    if(pv != null && !pv.isEmpty()){
                        PASSWORD = pv;
                    }else{
                        PASSWORD = "";
                    }
                    break;
                }
                default: {
                    c_returnKeyNameArray[0] = pn;
                    c_returnValueArray[0] = pv;
                    c_returnerror[0] = "Param value is unknown";
                    lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_UNKNOWN,
                            c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                    // Sticky like the field it sets: later successful calls still return ERROR
                    // until commitAPN resets returnVal.
                    returnVal = ERROR;
                    break;
                }
            }
        }
        return (returnVal);
    }

    // ******************************************************************
    // commitAPN method
    //* Purpose : creates the APN which will be saved on device as GPRS
    //*           settings
    //* Input   : XML document (not used)
    //* Output  : SUCCESS - Successfully created and applied the APN
    //*           ERROR - Unable to create APN
    // ******************************************************************
    public int commitAPN(XmlDoc apndoc) {
        // Resets the result that handleParameter may have left at ERROR.
        returnVal = SUCCESS;
        String[] c_returnKeyNameArray = new String[1];
        String[] c_returnValueArray   = new String[1];
        String[] c_returnerror        = new String[1];

        // Create the APN from user input values
        int id = -1;
        MxApnMngrService.ApnValues APN = new MxApnMngrService.ApnValues();

        // Populate the APN from the stored parameter values
        APN.NAME      = GPRSDetailsCharacteristic.APN_NAME;
        APN.APN       = ACCESS_POINT;
        APN.USER      = USER_NAME;
        APN.PASSWORD  = PASSWORD;

        // Make sure this APN name is unique before adding it
        id = mApnOperation.getApnID(APN.NAME);

        // getApnID returns -1 when no APN with this name exists.
        if (id != -1) {
            // There is already an APN with this name
            if (!GPRSDetailsCharacteristic.REPLACE_IF_EXISTING) {
                c_returnKeyNameArray[0] = APN.NAME;
                c_returnValueArray[0] = APN.APN;
                c_returnerror[0] = "APN Name Already exist";
                lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                        c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                returnVal = ERROR;
                return (returnVal);
            } else {
                // Delete the existing APN before adding the new one
                mApnOperation.deleteAPN(id);
            }
        }
        // Add the APN
        id = mApnOperation.addAPN(APN);
        if (id == -1) {
            c_returnKeyNameArray[0] = APN.NAME;
            c_returnValueArray[0] = APN.APN;
            c_returnerror[0] = "Error in Adding APN";
            lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                    c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
            returnVal = ERROR;
        } else {
            returnVal = SUCCESS;
        }
        // Only a newly added APN can be made preferred; when setting it fails, the whole commit
        // reports ERROR even though the APN was added.
        if(GPRSDetailsCharacteristic.MAKE_DEFAULT && id != -1) {
            if(!mApnOperation.setPreferredApn(id)){
                c_returnKeyNameArray[0] = APN.NAME;
                c_returnValueArray[0] = APN.APN;
                c_returnerror[0] = "Error in making default APN";
                lastError = XmlHelper.genReturnXMLDoc(null, GPRS, XmlDoc.ERR_INVALID,
                        c_returnKeyNameArray, c_returnValueArray, c_returnerror).toXmlWholeDoc(false);
                returnVal = ERROR;
            }else {
                returnVal = SUCCESS;
            }
        }
        // CONNECT_WAIT_TIME is checked here but does not change the result.
        if(GPRSDetailsCharacteristic.CONNECT_WAIT_TIME > 0) {
            //TODO take this value in consideration
            int waitResult = SUCCESS;
        }
        return (returnVal);
    }

}
