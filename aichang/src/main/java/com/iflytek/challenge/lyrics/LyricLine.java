package com.iflytek.challenge.lyrics;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of lyrics: its text and its timed words.
 */
public class LyricLine {

    /** A sung piece of the line, from begin to end in ms. */
    public static class Word {
        private final long beginTime;
        private final long endTime;

        public Word(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    private final String text;
    private final List<Word> words = new ArrayList<Word>();

    public LyricLine(String text) {
        this.text = text;
    }

    void addWord(Word word) {
        words.add(word);
    }

    public String getText() {
        return text;
    }

    public int getWordCount() {
        return words.size();
    }

    public Word getWord(int index) {
        return words.get(index);
    }
}
