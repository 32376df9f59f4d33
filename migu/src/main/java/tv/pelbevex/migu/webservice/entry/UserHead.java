/*
 * Holds the user's avatar URLs in big, middle and small sizes.
 */
package tv.pelbevex.migu.webservice.entry;

public class UserHead extends BaseEntry {


    public String bigAvatar;
    public String middleAvatar;
    public String smallAvatar;
}
