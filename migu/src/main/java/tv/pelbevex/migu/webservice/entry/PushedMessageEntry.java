/*
 * Holds pushed messages, each with a single content string.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class PushedMessageEntry extends BaseEntry {

	public List<Message> messages;
	
	public class Message {
		public String CONTENT;
	}
}
