/*
 * Base for the GPRS characteristics. It keeps the accepted parameter and query names and the last
 * error string, and its default handlers accept any input with SUCCESS; subclasses override them.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.pm.PackageManager;

import com.zalvidor.emdk.xmlparser.XmlDoc;

import java.util.ArrayList;

public class Characteristic {
	public static final String DSD_VERSION = "4.4";
	public static int	SUCCESS	= 0;
	public static int	ERROR	= -1;
	public static int	EXCEPTION	= 1;

	public ArrayList<String> validParmNamesList = new ArrayList<String>();
	public ArrayList<String> validQueryNamesList = new ArrayList<String>();
	/**
	 * Holds "ERR_SUCCESS", an XML error document or, after a query, the query's answer.
	 */
	public String lastError = "ERR_SUCCESS";

	/**
	 * Names are appended in array order, so each name's index is the case number that subclasses
	 * switch on; a second call appends duplicates after the first set.
	 */
	public void    initializeParameterNames(String[] list){
		for (int i =0; i< list.length;i++)
			validParmNamesList.add(list[i]);
	}
	public void    initializeQueryNames(String[] list){
		for (int i =0; i< list.length;i++)
			validQueryNamesList.add(list[i]);
	}
	public String getLastError(){
		return lastError;
	}
	public int handleParameter(String parmName, String parmValue, XmlDoc doc) throws Exception
	{
		return SUCCESS;
	}

	public int handleQuery(String parmName, XmlDoc doc) throws  PackageManager.NameNotFoundException
	{
		return SUCCESS;
	}
	
	public Characteristic createSubCharacteristic(String identifier) {
		return null;
	}
	
	public void commit() {}
}
