package com.drabelia.library;

import android.os.ServiceManager;

import com.drabelia.nativeservice.INativeService;

/**
 * Access to the ID2MP native service registered in the ServiceManager.
 */
public class ID2MPService {
	private ID2MPService(){
	}


	/**
	 * Looks the service up on every call; null when nothing is registered under that name.
	 */
	public static INativeService getID2MPNativeService(){
		return INativeService.Stub.asInterface(ServiceManager.getService("com.drabelia.nativeservice.boot.ID2MPBootService"));

	}

}
