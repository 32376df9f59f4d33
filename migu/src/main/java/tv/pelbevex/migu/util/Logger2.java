/*
 * Filters Android log output by level at two points. The first is a global flag per level, set
 * once from the enabledLevels bit mask when the class loads. The second is a per-caller level mask
 * returned by TagProvider.getLevel. Each log method passes the message to a LogWriter subclass,
 * which splits it into pieces of at most 1024 characters and writes each piece with the matching
 * android.util.Log call.
 */
package tv.pelbevex.migu.util;

import android.util.Log;

import java.io.File;

public final class Logger2
{
    /**
     * These start false and are overwritten in the static initializer from enabledLevels: bit 1 is
     * debug, 2 verbose, 4 info, 8 warn and 16 error.
     */
    public static boolean debugEnabled = false;
    public static boolean verboseEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean errorEnabled = false;

    //bit mask of the five levels; 31 enables all of them
    private static int enabledLevels = 31;

    /**
     * Rounds number up to a multiple of alignment, which must be a power of two for the mask to
     * work: alignUp(2500, 1024) is 3072 and alignUp(0, 1024) is 0.
     */
    public static int alignUp(int number, int alignment) {
        return ((number) + (alignment) - 1) & (~((alignment) - 1));
    }

    /**
     * getLevel returns a bit mask that uses the same bit values as enabledLevels and is checked on
     * each call.
     */
    public interface TagProvider {
        String getTag();
        int getLevel();
    }

    static {
        File file = new File("/mnt/sdcard/tv.pelbevex.migu.flag");

        if (file.exists()) {
            file.delete();
        }

        debugEnabled = (enabledLevels & 1) == 1;
        verboseEnabled = (enabledLevels & 2) == 2;
        infoEnabled = (enabledLevels & 4) == 4;
        warnEnabled = (enabledLevels & 8) == 8;
        errorEnabled = (enabledLevels & 16) == 16;
    }
    
    /**
     * Used when a null provider is passed; level -1 has every bit set, so it passes each level
     * check.
     */
    private static final TagProvider noTagProvider = new TagProvider() {

        @Override
        public String getTag() {
            return "NO_TAG_PRESENT";
        }

        @Override
        public int getLevel() {
            return -1;
        }
    };
    
    private abstract static class LogWriter {
        abstract void write(String tag, String message);
        
        /**
         * A 2500-character message gives alignUp 3072 and 3 chunks, covering 0 to 1024, 1024 to
         * 2048 and 2048 to 2500 once the end is clamped. An empty message gives 0 chunks and
         * writes nothing.
         */
        void writeChunked(String tag, String message) {
            int maxLength = message.length();
            int step = alignUp(maxLength, MAX_CHUNK_LENGTH);
            int chunks = step / MAX_CHUNK_LENGTH;

            for (int i = 0; i < chunks; i++) {
                int start = i * MAX_CHUNK_LENGTH;
                int end = (i + 1) * MAX_CHUNK_LENGTH;

                if (end > maxLength) {
                    end = maxLength;
                }

                write(tag, message.substring(start, end));
            }
        }
        
        static final int MAX_CHUNK_LENGTH = 1024;
    }
    
    private static class DebugLogger extends LogWriter {
        @Override
        void write(String tag, String message) {
            Log.d(tag, message);
        }
    }
    
    private static class InfoLogger extends LogWriter {
        @Override
        void write(String tag, String message) {
            Log.i(tag, message);
        }
    }
    
    private static class VerboseLogger extends LogWriter {
        @Override
        void write(String tag, String message) {
            Log.v(tag, message);
        }
    }
    
    private static class WarnLogger extends LogWriter {
        @Override
        void write(String tag, String message) {
            Log.w(tag, message);
        }
    }
    
    private static class ErrorLogger extends LogWriter {
        @Override
        void write(String tag, String message) {
            Log.e(tag, message);
        }
    }
    
    private static final DebugLogger debugLogger = new DebugLogger();
    private static final InfoLogger infoLogger = new InfoLogger();
    private static final VerboseLogger verboseLogger = new VerboseLogger();
    private static final WarnLogger warnLogger = new WarnLogger();
    private static final ErrorLogger errorLogger = new ErrorLogger();

    public static void logDebug(TagProvider tag, String message) {
        if (!debugEnabled) {
            return;
        }

        if (tag == null) {
            tag = noTagProvider;
        }

        // Output needs both the global flag and bit 1 of the caller's level; the other log methods
        // follow the same pattern with bits 4, 16 and 8.
        if ((tag.getLevel() & 1) == 1) {
            debugLogger.writeChunked(tag.getTag(), message);
        }
    }

    public static void logInfo(TagProvider tag, String message) {
        if (!infoEnabled) {
            return;
        }
        
        if (tag == null) {
            tag = noTagProvider;
        }
        
        if ((tag.getLevel() & 4) == 4) {
            infoLogger.writeChunked(tag.getTag(), message);
        }
    }
    
    public static void logError(TagProvider tag, String message) {
        if (!errorEnabled) {
            return;
        }
        
        if (tag == null) {
            tag = noTagProvider;
        }
        
        if ((tag.getLevel() & 16) == 16) {
            errorLogger.writeChunked(tag.getTag(), message);
        }
    }
    
    public static void logWarn(TagProvider tag, String message) {
        if (!warnEnabled) {
            return;
        }
        
        if (tag == null) {
            tag = noTagProvider;
        }
        
        if ((tag.getLevel() & 8) == 8) {
            warnLogger.writeChunked(tag.getTag(), message);
        }
    }
}
