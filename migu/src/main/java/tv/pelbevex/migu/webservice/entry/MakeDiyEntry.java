/*
 * Reads a single Audio from the "data" key into the diy field.
 */
package tv.pelbevex.migu.webservice.entry;

import com.google.gson.annotations.SerializedName;

public class MakeDiyEntry extends BaseEntry {

	@SerializedName("data")
	public AudioAlbumEntry.Audio diy;

}
