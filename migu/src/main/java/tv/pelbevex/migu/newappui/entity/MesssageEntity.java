/*
 * Message list response; each MessageInfo is an inner class holding one CONTENT string.
 */
package tv.pelbevex.migu.newappui.entity;

import java.util.ArrayList;

import tv.pelbevex.migu.webservice.entry.BaseEntry;

/**
 * Messsage Entity
 */

public class MesssageEntity extends BaseEntry {
    public ArrayList<MessageInfo> messages;

    public class MessageInfo{
          public  String CONTENT;
    }
}
