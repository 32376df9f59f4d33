/*
 * Carries a single randomkey string alongside the status fields.
 */
package tv.pelbevex.migu.webservice.entry;

public class RandomkeyEntry extends BaseEntry {

	public String randomkey;
	
}
