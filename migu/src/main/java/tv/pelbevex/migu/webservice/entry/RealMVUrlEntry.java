/*
 * Carries a single download URL alongside the status fields.
 */
package tv.pelbevex.migu.webservice.entry;

public class RealMVUrlEntry extends BaseEntry {

	public String downURL;
}
