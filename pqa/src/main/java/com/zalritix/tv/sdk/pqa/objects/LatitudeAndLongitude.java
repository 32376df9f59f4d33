/*
 * Holds a latitude and a longitude as two public strings, with no checks.
 */
package com.zalritix.tv.sdk.pqa.objects;

public class LatitudeAndLongitude {
	public String latitude;
	public String longitude;
}
