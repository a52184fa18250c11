/*
 * Checked exception with an optional message and no extra state.
 */
package com.android.base.requestservice.net;

public class UninitException extends Exception{
	private static final long serialVersionUID = -6249628962841090968L;

	public UninitException(){
		
	}
	public UninitException(String msg){
		super(msg);
	}
}
