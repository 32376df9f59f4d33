/*
 * Reports an MV order flag that defaults to false, together with service codes and a member level.
 */
package tv.pelbevex.migu.webservice.entry;

public class CheckUserMVOrderEntry extends BaseEntry {

	public boolean hasMVOrder = false;
	
	public String[] services;
	
	public String memLevel;
	
}
