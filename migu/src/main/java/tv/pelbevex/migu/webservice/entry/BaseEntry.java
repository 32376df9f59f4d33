/*
 * Status fields inherited by the response entries: oper_code starts as "1" and message as an empty
 * string until parsing overwrites them.
 */
package tv.pelbevex.migu.webservice.entry;

public class BaseEntry {
	public String oper_code = "1";
	public String message = "";

}
