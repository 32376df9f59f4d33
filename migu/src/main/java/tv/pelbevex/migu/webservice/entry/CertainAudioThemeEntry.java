/*
 * Returns the items of one audio theme as a flat list, reusing AllAudioThemeEntry's item type.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class CertainAudioThemeEntry extends BaseEntry {

	public List<AllAudioThemeEntry.AudioThemeItemInfo> themes;
	
}
