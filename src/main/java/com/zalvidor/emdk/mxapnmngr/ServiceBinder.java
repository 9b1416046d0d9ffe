/*
 * onBind returns this binder. It only holds the service instance, so a client in the same process
 * calls getService and then uses the service's methods directly.
 */
package com.zalvidor.emdk.mxapnmngr;

import android.os.Binder;

/**
 ************************************************************************
 * The Binder of the APN manager service.
 * 
 ************************************************************************
 */
public class ServiceBinder extends Binder {

	/** The service. */
	final MxApnMngrService service;

	/**
	 * Instantiates a new APN manager service binder.
	 * 
	 * @param service the newly created service
	 */
	public ServiceBinder(MxApnMngrService service) {
		this.service = service;
	}

	/**
	 * Gets the APN manager service.
	 * 
	 * @return the instance of the APN manager service
	 */
	public MxApnMngrService getService() {
		return service;
	}
}
