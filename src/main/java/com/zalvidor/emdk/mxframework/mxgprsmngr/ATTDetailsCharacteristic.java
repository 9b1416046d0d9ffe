/*
 * Collects the access point, user name and password of an APN one parameter at a time, then has
 * commitAPN hand them to ApnOperation to add as an APN entry. handleParameter checks each name
 * against the list given to the base class and saves the value in an instance field. commitAPN
 * combines those fields with the APN name and the replace and make-default flags read from static
 * fields of GPRSDetailsCharacteristic, then runs lookup, optional delete, add and optional
 * set-preferred in that order. Failures return ERROR and leave an XML error document in lastError.
 * Fields never set are passed to commitAPN as null.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;
import com.zalvidor.emdk.xmlparser.XmlDoc;
import com.zalvidor.emdk.xmlparser.XmlHelper;

public class ATTDetailsCharacteristic extends Characteristic{
	public static String GPRS = "GprsMgr";
	/***********Get Parm names******************/
	private String[]		validParmNames              =  new String[] {"ATTACCESSPOINT","ATTUSERNAME","ATTPASSWORD"};
	/**
	 * Shared by handleParameter and commitAPN; commitAPN resets it to SUCCESS before it starts.
	 */
	private int returnVal = SUCCESS;
	/**
	 * Stays null until the matching parameter is handled; commitAPN copies it as it is.
	 */
	private String ACCESS_POINT= null;
	private String USER_NAME= null;
	private String PASSWORD= null;
	private ApnOperation mApnOperation;

	/**********
	 * Constructor
	 */
	public ATTDetailsCharacteristic(Context appContextn){
		initializeParameterNames(validParmNames);
		mApnOperation = new ApnOperation(appContextn);
	}
	@Override
	public int handleParameter(String pn, String pv, XmlDoc doc) throws Exception 
	{
		lastError = "ERR_SUCCESS";
		String[] returnKeyNameArray = new String[1];
		String[] returnValueArray = new String[1];
		String[] returnerror = new String[1];
		// The list holds upper-case names, so the check ignores case: "AttPassword" passes as
		// "ATTPASSWORD".
		if (!validParmNamesList.contains(pn.toUpperCase()))
		{
			returnKeyNameArray[0] = pn;
			returnValueArray[0] = pn;
			returnerror[0] = "Param type is not supported";			
			lastError = XmlHelper.genReturnXMLDoc(
					null, 
					GPRS, 
					XmlDoc.ERR_UNKNOWN,
					returnKeyNameArray, 
					returnValueArray, 
					returnerror)
			.toXmlWholeDoc(false);
			return ERROR;     
		}
		
		// The index follows the order of validParmNames: 0 is the access point, 1 the user name, 2
		// the password.
		switch (validParmNamesList.indexOf(pn.toUpperCase())){
		case 0:
			// An access point is required; null or empty fails with ERR_INVALID and keeps any
			// earlier value.
			if(pv != null && !pv.isEmpty()){
				ACCESS_POINT = pv;
			}else{
				returnKeyNameArray[0] = pn;
				returnValueArray[0] = pv;
				returnerror[0] = "Param value is null";	
				lastError = XmlHelper.genReturnXMLDoc(
						null, 
						GPRS, 
						XmlDoc.ERR_INVALID,
						returnKeyNameArray, 
						returnValueArray, 
						returnerror)
				.toXmlWholeDoc(false);
				return ERROR;
			}
			break;
		case 1:
			// User name and password are optional: null or empty is stored as "", so commitAPN
			// then sends an empty string instead of null.
			if(pv != null && !pv.isEmpty()){
				USER_NAME = pv;
			}else{
				USER_NAME="";
			}
			break;
		case 2:
			if(pv != null && !pv.isEmpty()){
				PASSWORD = pv;
			}else{
				PASSWORD = "";
			}
			break;
		default:
			returnKeyNameArray[0] = pn;
			returnValueArray[0] = pv;
			returnerror[0] = "Param value is unknown";	
			lastError = XmlHelper.genReturnXMLDoc(
					null, 
					GPRS, 
					XmlDoc.ERR_UNKNOWN,
					returnKeyNameArray, 
					returnValueArray, 
					returnerror)
			.toXmlWholeDoc(false);
			returnVal = ERROR;
			break;
		}
		return returnVal;
	}

	public int commitAPN(XmlDoc doc){
		returnVal = SUCCESS;
		String[] returnKeyNameArray = new String[1];
		String[] returnValueArray = new String[1];
		String[] returnerror = new String[1];
		MxApnMngrService.ApnValues newApn = new MxApnMngrService.ApnValues();
		newApn.NAME = GPRSDetailsCharacteristic.APN_NAME;
		newApn.APN = ACCESS_POINT;
		newApn.USER = USER_NAME;
		newApn.PASSWORD = PASSWORD;
		
		// getApnID gives -1 when no APN carries this name; any other value is the ID of the
		// existing entry.
		int ID =mApnOperation.getApnID(newApn.NAME);
		// An existing name without the replace flag stops the commit before anything is changed.
		if (ID != -1 && !GPRSDetailsCharacteristic.REPLACE_IF_EXISTING){
			returnKeyNameArray[0] = newApn.NAME;
			returnValueArray[0] = newApn.APN;
			returnerror[0] = "APN Name Already exist";	
			lastError = XmlHelper.genReturnXMLDoc(
					null, 
					GPRS, 
					XmlDoc.ERR_INVALID,
					returnKeyNameArray, 
					returnValueArray, 
					returnerror)
			.toXmlWholeDoc(false);
			returnVal =  ERROR;
			return returnVal;
		}else{
			// When replacing is allowed, the old entry is deleted by its ID before the new one is
			// added.
			if(ID != -1){
			mApnOperation.deleteAPN(ID);
			}
		}
		
		 ID = mApnOperation.addAPN(newApn);
		 // A -1 from addAPN marks failure; ID then stays -1, which also skips the default step
		 // below.
		 if(ID == -1){
			 returnKeyNameArray[0] = newApn.NAME;
				returnValueArray[0] = newApn.APN;
				returnerror[0] = "Error in Adding APN";	
				lastError = XmlHelper.genReturnXMLDoc(
						null, 
						GPRS, 
						XmlDoc.ERR_INVALID,
						returnKeyNameArray, 
						returnValueArray, 
						returnerror)
				.toXmlWholeDoc(false);
				returnVal =  ERROR;
		 }else{
			 returnVal = SUCCESS;
		 }
		 // Only a successfully added entry is offered as the preferred APN; if that fails, the
		 // commit returns ERROR even though the entry was added.
		 if(GPRSDetailsCharacteristic.MAKE_DEFAULT && ID != -1){
			 if(! mApnOperation.setPreferredApn(ID)){
				 returnKeyNameArray[0] = newApn.NAME;
					returnValueArray[0] = newApn.APN;
					returnerror[0] = "Error in making default APN";	
					lastError = XmlHelper.genReturnXMLDoc(
							null, 
							GPRS, 
							XmlDoc.ERR_INVALID,
							returnKeyNameArray, 
							returnValueArray, 
							returnerror)
					.toXmlWholeDoc(false);
					returnVal =  ERROR;
			 }else{
				 returnVal = SUCCESS;
			 }
		 }
		 
		return returnVal;
	}
}
