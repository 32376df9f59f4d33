/*
 * Carries a default uid string and a user record that reuses LoginEntry.UserInfo.
 */
package tv.pelbevex.migu.webservice.entry;

public class DefaultUidEntry extends BaseEntry{
	public String defaultUid;

	public LoginEntry.UserInfo user;
	
}
