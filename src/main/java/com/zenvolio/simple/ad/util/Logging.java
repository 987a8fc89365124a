/*
 * Writes warning-level lines under one fixed tag, each prefixed with a class name; subclasses
 * decide through isDBG whether anything is written.
 */
package com.zenvolio.simple.ad.util;

import android.util.Log;

public abstract class Logging {
	
	public static final boolean DEBUG_GLOBAL_ON = true;
	
	protected abstract boolean isDBG();

	final String TAG = "mEaster";

	final String mClassName;
	
	public Logging(final Object o){
		super();
		mClassName = o.getClass().getSimpleName();
	}
	public Logging(final String pClassName){
		super();
		mClassName = pClassName;
	}
	
	
	
	public void log(final Object message){
		// The else pairs with the null check, so a null message logs "null" only when debug is on.
		if(isDBG()) if(message != null) Log.w(TAG, String.format("%s:   %s", mClassName, message.toString()));
		else Log.w(TAG, mClassName + ":   null");
	}

}
