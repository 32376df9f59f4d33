/*
 * Holds the newest version's download URL and name, with its ID as an int so it can be compared
 * numerically.
 */
package tv.pelbevex.migu.webservice.entry;

public class LatestVersionEntry extends BaseEntry {
	
	public Version version;
	
	
	public static class Version {
		public String DOWNLOADURL;
		
		public String VERSIONNAME;
		
		public int VERSIONID;
	}
}
