/*
 * Wraps a single PlayListEntry.PlayList alongside the status fields.
 */
package tv.pelbevex.migu.webservice.entry;

public class FavouritePlaylistEntry extends BaseEntry {

	public PlayListEntry.PlayList playList;
	
}
