/*
 * Holds tag groups, each with its own ID, name and list of child tags. The group and tag classes
 * are Serializable with fixed serialVersionUIDs, but the outer entry is not.
 */
package tv.pelbevex.migu.webservice.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class AllTagListEntry extends BaseEntry {

	public ArrayList<TagList> tags;
	
	public static class TagList implements Serializable{
		/**
		 * A fixed ID keeps serialized tag groups readable across builds as long as the fields stay
		 * compatible.
		 */
		private static final long serialVersionUID = 3207357015434863101L;

		public String tagID;
		public String tagName;
		public ArrayList<Tag> tags;
	}
	
	public static class Tag implements Serializable{

		private static final long serialVersionUID = -3209103151274235916L;
		
		public String tagID;
		public String tagName;
		
	}
	
}
