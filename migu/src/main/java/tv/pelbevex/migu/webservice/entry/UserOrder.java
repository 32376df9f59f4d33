/*
 * Holds a single status string for a user order.
 */
package tv.pelbevex.migu.webservice.entry;

public class UserOrder extends BaseEntry {

    public String status ;
}
