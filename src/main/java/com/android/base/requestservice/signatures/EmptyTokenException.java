/*
 * Checked exception with no fields or logic beyond its serialization ID.
 */
package com.android.base.requestservice.signatures;

/**
 * 空Key异常
 *
 */
public class EmptyTokenException extends Exception
{

	private static final long serialVersionUID = 1922704219847123189L;

}
