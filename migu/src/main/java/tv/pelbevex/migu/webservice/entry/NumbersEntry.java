/*
 * Carries a single code string alongside the status fields.
 */
package tv.pelbevex.migu.webservice.entry;

public class NumbersEntry extends BaseEntry{

	public String code;
	
}
