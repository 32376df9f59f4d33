/*
 * Carries a price and a combo string for an MV.
 */
package tv.pelbevex.migu.webservice.entry;

public class MVPriceEntry extends BaseEntry {

	public String price;
	
	public String combo;
	
}
