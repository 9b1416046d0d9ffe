/*
 * Handles the top-level GPRS parameters, an action and a carrier, and a VERSION query.
 * handleParameter rejects unknown names and null or empty values, maps each value to an action or
 * carrier code and stores it in public static fields. Any class in the package can read the chosen
 * action and carrier from those fields after the call. The delete-all action runs at once through
 * a new ApnOperation, while the other actions are only recorded. handleQuery puts its answer, the
 * app's version name, in lastError, the same field that carries error documents.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalvidor.emdk.xmlparser.XmlDoc;
import com.zalvidor.emdk.xmlparser.XmlHelper;

public class GPRSCharacteristic extends Characteristic{
	public static String GPRS = "GprsMgr";

	/**
	 * Holds the current action; 0 matches none of the action codes 1 to 3 below.
	 */
	public static int GPRS_ACTION = 0;
	public static int ADD_REPLACE_APN = 1;
	public static int DELETE_APN = 2;
	public static int DELETE_ALL_APN = 3;
	
	/**
	 * Holds the current carrier; 0 matches none of the carrier codes 1 to 3. The constructor does
	 * not reset it, unlike the action.
	 */
	public static int GPRS_CARRIER = 0;
	public static int CUSTOM = 1;
	public static int ATT = 2;
	public static int T_MOBILE = 3;
	
	public static int NetworkAction;
	/***********Get Parm names******************/
	private String[]		validParmNames              =  new String[] {"GPRSACTION","GPRSCARRIER"};
	private String[]		validQueryNames             =  new String[] {"VERSION"};
	private int returnVal = SUCCESS;

	ApnOperation mApnOperation;
	private Context context;

	/**********
	 * Constructor
	 */
	public GPRSCharacteristic(Context appContext) {
		initializeParameterNames(validParmNames);
		initializeQueryNames(validQueryNames);
		// Reset so that a document without GprsAction does not act on an earlier document's action.
		GPRS_ACTION = 0;
		context = appContext;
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
		// This check comes before the switch, so both parameters need a non-empty value.
		if (pv == null || pv.isEmpty()){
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
		
		switch (validParmNamesList.indexOf(pn.toUpperCase())){
		case 0:
			// The values "1", "2" and "3" are stored as the action codes with the same numbers.
			if(pv.equalsIgnoreCase("1")){
				GPRS_ACTION = ADD_REPLACE_APN;
				returnVal = SUCCESS;
			}
			else if(pv.equalsIgnoreCase("2")){
				GPRS_ACTION = DELETE_APN;
				returnVal = SUCCESS;
			}
			else if(pv.equalsIgnoreCase("3")){
				// All APNs are deleted here, while the parameter is read, not in a later commit
				// step.
				GPRS_ACTION = DELETE_ALL_APN;
				mApnOperation = new ApnOperation(context);
				mApnOperation.deleteAllAPN();
				returnVal = SUCCESS;
			}
			else{
				lastError = XmlHelper.createParmErrorString(
						XmlHelper.createCharErrorDoc(
								doc, 
								GPRS,
								XmlDoc.ERR_UNSUPPORTED), 
								GPRS, 
								pn, 
								pv, 
								"Wrong value of param-value");
				return ERROR;
			}
			break;
		case 1:
			// Carrier values are one below their codes: "0" or "Custom" gives CUSTOM (1), "1" or
			// "ATT" gives ATT (2), "2" or "T-Mobile" gives T_MOBILE (3). Names match in any case.
			if(pv.equalsIgnoreCase("0") || pv.equalsIgnoreCase("Custom")){
				GPRS_CARRIER = CUSTOM;
				returnVal = SUCCESS;
			}
			else if(pv.equalsIgnoreCase("1") || pv.equalsIgnoreCase("ATT")){
				GPRS_CARRIER = ATT;
				returnVal = SUCCESS;
			}
			else if(pv.equalsIgnoreCase("2") || pv.equalsIgnoreCase("T-Mobile")){
				GPRS_CARRIER = T_MOBILE;
				returnVal = SUCCESS;
				
			}
			else{
				lastError = XmlHelper.createParmErrorString(
						XmlHelper.createCharErrorDoc(
								doc, 
								GPRS,
								XmlDoc.ERR_UNSUPPORTED), 
								GPRS, 
								pn, 
								pv, 
								"Wrong value of param-value");
				return ERROR;
			}
			break;
		default:
			lastError = XmlHelper.createParmErrorString(
					XmlHelper.createCharErrorDoc(
							doc, 
							GPRS,
							XmlDoc.ERR_UNKNOWN), 
							GPRS, 
							pn, 
							pv, 
							XmlDoc.ERR_UNKNOWN);
			returnVal = EXCEPTION;
			break;
		}
		return returnVal;
	}
	
	@Override
	public int handleQuery(String pn, XmlDoc doc) throws  PackageManager.NameNotFoundException{
		lastError = "ERR_SUCCESS";
		String[] returnKeyNameArray = new String[1];
		String[] returnValueArray = new String[1];
		String[] returnerror = new String[1];
		// Query names are also compared upper-cased, so "version" is accepted.
		if (!validQueryNamesList.contains(pn.toUpperCase()))
		{
			returnKeyNameArray[0] = pn;
			returnValueArray[0] = pn;
			returnerror[0] = "Param query is not supported";			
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

		switch (validQueryNamesList.indexOf(pn.toUpperCase()))
	{
		case 0:
			// A successful query leaves the version name in lastError in place of "ERR_SUCCESS",
			// so callers read the answer through getLastError. A NameNotFoundException from
			// getPackageInfo goes on to the caller.
			lastError = context.getPackageManager()
	         .getPackageInfo(context.getPackageName(), 0).versionName;
			returnVal = SUCCESS;
	         break;
		default:
			lastError = XmlHelper.createParmErrorString(
					XmlHelper.createCharErrorDoc(
							doc, 
							GPRS,
							XmlDoc.ERR_INVALID), 
							GPRS, 
							pn, 
							pn, 
							"Wrong value of param - query");
			returnVal = ERROR;
			break;
	}
		
		return returnVal;
	}
	
	
}
