/*
 * Gathers the access point, user name and password of a custom-carrier APN one parameter at a
 * time, and in commitAPN passes them to ApnOperation to add as an APN entry. handleParameter
 * accepts only names from its own list, compared upper-cased, and saves each value in a field.
 * commitAPN combines those fields with the APN name and the replace and make-default flags read
 * from static fields of GPRSDetailsCharacteristic. Failures return ERROR and leave an XML error
 * document in lastError. commitAPN sends whatever the fields hold at that moment.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;

import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;
import com.zalvidor.emdk.xmlparser.XmlDoc;
import com.zalvidor.emdk.xmlparser.XmlHelper;

public class CUSTOMDetailsCharacteristic extends Characteristic{
	public static String GPRS = "GprsMgr";
	/***********Get Parm names******************/
	private String[]		validParmNames              =  new String[] {"CUSTOMACCESSPOINT","CUSTOMUSERNAME","CUSTOMPASSWORD"};
	/**
	 * Shared by both methods; handleParameter returns it on success, and commitAPN sets it to
	 * SUCCESS before it starts.
	 */
	private int returnVal = SUCCESS;
	/**
	 * These are package-private, so other classes in the package can read them; each is null until
	 * its parameter is handled.
	 */
	String ACCESS_POINT= null;
	String USER_NAME= null;
	String PASSWORD= null;
	ApnOperation mApnOperation;

	/**********
	 * Constructor
	 */
	public CUSTOMDetailsCharacteristic(Context appContext){
		initializeParameterNames(validParmNames);
		mApnOperation = new ApnOperation(appContext);
	}
	@Override
	public int handleParameter(String pn, String pv, XmlDoc doc) throws Exception 
	{
		lastError = "ERR_SUCCESS";
		String[] returnKeyNameArray = new String[1];
		String[] returnValueArray = new String[1];
		String[] returnerror = new String[1];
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
		
		// Case numbers follow validParmNames: 0 is CUSTOMACCESSPOINT, 1 is CUSTOMUSERNAME, 2 is
		// CUSTOMPASSWORD.
		switch (validParmNamesList.indexOf(pn.toUpperCase())){
		case 0:
			// Only the access point is mandatory; null or empty returns ERROR with ERR_INVALID and
			// keeps the previous value.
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
			// A blank user name or password becomes "", so a credential sent empty reaches the APN
			// as an empty string rather than null.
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
		
		// -1 means no APN with this name exists yet; otherwise ID identifies the entry to reject
		// or replace.
		int ID =mApnOperation.getApnID(newApn.NAME);
		// Without REPLACE_IF_EXISTING, an existing name stops the commit with nothing deleted or
		// added.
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
			if(ID != -1){
			mApnOperation.deleteAPN(ID);
			}
		}
		
		// ID is reused for the new entry; if adding fails it becomes -1, which also rules out the
		// preferred-APN step.
		ID = mApnOperation.addAPN(newApn);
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
		// If the new entry cannot be made preferred, the result becomes ERROR although the entry
		// stays added.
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
