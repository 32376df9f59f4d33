package com.iflytek.msc;

/**
 * A spoken music search: the recognised text and the singer and song understood from it.
 */
public class MusicResultEntity {
    public String RawText;
    public String Singer;
    public String Song;
}
