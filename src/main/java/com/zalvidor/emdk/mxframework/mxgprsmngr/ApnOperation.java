/*
 * Forwards APN add, lookup, delete and preferred-APN calls to mBoundService from the superclass,
 * and reports whether a mobile network is connected.
 */
package com.zalvidor.emdk.mxframework.mxgprsmngr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalvidor.emdk.mxapnmngr.MxApnMngrService;

public class ApnOperation extends MxGPRSMngrCSPService{

	public ApnOperation(Context appContext){

	}
	public int addAPN(MxApnMngrService.ApnValues apnVal){
		return mBoundService.addNewApn(apnVal);
	}
	
	public int getApnID(String APN){
		return mBoundService.getApnID(APN);
	}
	public int deleteAPN(String APN){
		return mBoundService.deleteApn(APN);
	}
	public void deleteAPN(int id){
		mBoundService.deleteApn(id);
	}
		
	public void deleteAllAPN(){
		mBoundService.deleteAllAPN();
	}
	
	public boolean setPreferredApn(int apnId){
		return mBoundService.setPreferredApn(apnId);
	}
	public MxApnMngrService.ApnValues getPreferredApn(){
		return mBoundService.getPreferredApn();
	}
	
	/**
	 * Returns the current mobile connection state as given by haveNetworkConnection.
	 */
	public boolean checkInternetWithNewApn(int id){
		
		return haveNetworkConnection();
	}
	
	/**
	 * Scans every network from ConnectivityManager.getAllNetworkInfo and returns true if any
	 * network whose type name is "MOBILE", in any case, is connected; Wi-Fi alone gives false.
	 */
	public boolean haveNetworkConnection() {
	    boolean haveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                haveConnectedMobile = true;
	    }
	    return  haveConnectedMobile;
	}
}
