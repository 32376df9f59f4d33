/*
 * Adds its own resultcode and desc fields, which are separate from the inherited oper_code and
 * message, plus a play URL.
 */
package tv.pelbevex.migu.webservice.entry;

public class DirectSpeedingUrlEntry extends BaseEntry {

	public String resultcode;
	
	public String desc;
	
	public String playurl;
	
}
