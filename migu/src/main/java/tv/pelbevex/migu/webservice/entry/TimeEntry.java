/*
 * Pairs a millisecond timestamp, which defaults to creation time, with a string.
 */
package tv.pelbevex.migu.webservice.entry;

public class TimeEntry extends BaseEntry {
    public Long l =System.currentTimeMillis();
    public String s;

}
