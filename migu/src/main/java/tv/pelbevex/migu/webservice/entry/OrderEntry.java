/*
 * Carries a ring type plus the text for four separate pages: ring ordering, not opened, success
 * and failure. Each page is a non-static inner class holding tariff, tip, remark or picture
 * strings under numbered keys, so field names must match the response keys exactly. Any page left
 * out of the response stays null.
 */
package tv.pelbevex.migu.webservice.entry;

public class OrderEntry extends BaseEntry {
	public String ringType;
	
	public RingOrderPage ringOrderPage; 
	
	public NotOpenPage notOpenPage;
	
	public SuccessPage successPage;
	
	public FailPage failPage; 
	
	public class RingOrderPage{
		
		public String BASE_TARIFF;
		public String TIP3;
		public String REMARKS;
	}
	
	public class NotOpenPage{
		public String BASE_ZIFI;
		public String REMARKS31;
		public String REMARKS32;
		public String REMARKS33;
		public String REMARKS34;
		public String REMARKS35;
		public String TIP2;
		public String PIC;
	}
	
	public class SuccessPage{
		public String TIP4;
		public String PIC4;
		public String REMARKS4;
	}
	
	public class FailPage{
		public String TIP5;
		public String REMARKS5;
	}
	
}
