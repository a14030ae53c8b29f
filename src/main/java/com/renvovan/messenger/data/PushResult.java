/*
 * Pairs an integer num with a result string in public, mutable fields.
 */
package com.renvovan.messenger.data;

public class PushResult {
	public int num;
	public String result;
	
	public PushResult( int num, String result )
	{
		this.num = num;
		this.result = result;
	}
}
