/*
 * Carries a single random_session_key string alongside the status fields.
 */
package tv.pelbevex.migu.webservice.entry;

public class RandomSessionKeyEntry extends BaseEntry {

	public String random_session_key;
	
}
