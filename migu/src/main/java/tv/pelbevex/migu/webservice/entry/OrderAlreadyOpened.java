/*
 * Carries a member level and an inner record of tariff, tip and remark strings; AlreadyOpened is
 * non-static.
 */
package tv.pelbevex.migu.webservice.entry;

public class OrderAlreadyOpened extends BaseEntry {
	
	
	public AlreadyOpened alreadyOpened;


	public String memberLevel;
	
	public class AlreadyOpened {
		public String EFFECTIVE_TARIFF;
		public String INVALID_TARIFF;
		public String TIP;
		public String REMARKS2;
	}

}
