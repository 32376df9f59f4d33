/*
 * Carries a single playlist ID alongside the inherited status fields.
 */
package tv.pelbevex.migu.webservice.entry;

public class CreatePlaylistEntry extends BaseEntry{

	public String playListID;
	
}
