package com.iflytek.msc;

/**
 * What the speech understander made of a music request: the words heard and the song and singer
 * named in them (each may be empty).
 */
public class MusicResultEntity {
    public String RawText;
    public String Song;
    public String Singer;
}
