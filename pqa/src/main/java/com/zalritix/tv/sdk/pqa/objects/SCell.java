/*
 * Holds five public int fields with no logic; each starts at 0.
 */
package com.zalritix.tv.sdk.pqa.objects;

public class SCell {
	public int CID;
	public int LAC;
	public int MCC;
	public int MNC;
	public int MCCMNC;
}
