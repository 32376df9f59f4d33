/*
 * Carries one Audio record in a field named audios.
 */
package tv.pelbevex.migu.webservice.entry;

public class ProductPlayUrlEntry extends BaseEntry{

	public AudioAlbumEntry.Audio audios;
	
}
