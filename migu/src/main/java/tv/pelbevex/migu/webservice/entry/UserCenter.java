/*
 * Holds a user's identity id, level and medal names and credit.
 */
package tv.pelbevex.migu.webservice.entry;

public class UserCenter extends BaseEntry {

    public String identityID;
    public String levelName;
    public String medalName;
    public double credit;
}
