/*
 * Holds a list of named file URLs, each with an int index. The list starts empty rather than null.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

public class MvGetReaUrl extends BaseEntry{
    public List<Urllist> data=new ArrayList<>();

    public static class Urllist{
    	public int i;
    	public String name ;
    	public String fileUrl;
    }
}
