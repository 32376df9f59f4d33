/*
 * Measures and clears the app's internal cache directory, and also its external cache directory
 * when external storage is mounted. getCacheSize sums file lengths recursively through getFileSize
 * and turns the total into a text label with formatSize. clearCache walks the same directories
 * through deleteDirectory.
 */
package tv.pelbevex.migu.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    public static String getCacheSize(Context context) throws Exception {
        long fileSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            fileSize += getFileSize(context.getExternalCacheDir());
        }
        return formatSize(fileSize);
    }

    public static void clearCache(Context context){
        deleteDirectory(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirectory(context.getExternalCacheDir());
        }
    }


    /**
     * Deletes depth first, because File.delete only removes empty directories. It stops and
     * returns false at the first child that cannot be removed. It also removes dir itself, so the
     * cache directory goes too; null gives false.
     */
    private static boolean deleteDirectory(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for(int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir != null && dir.delete();
    }

    public static long getFileSize(File f) throws Exception {
        long size = 0;
        // Any exception, such as from a null f or an unreadable directory, is printed and the size
        // counted so far is returned, so a missing directory counts as 0.
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size += getFileSize(flist[i]);
                } else {
                    size += flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Each step divides by 1024 and rounds half up to two places: 1536 bytes gives kb 1.5 and
     * "1.50KB", while anything under 1024 bytes gives "0KB".
     */
    public static String formatSize(double size) {
        String fileSizeString = "";
        if ((size / 1024) < 1) {
            fileSizeString = "0KB";
        } else {
            double kb = size / 1024;
            if ((kb / 1024) < 1) {
                BigDecimal bg = new BigDecimal(Double.toString(kb));
                fileSizeString = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"KB";
            } else {
                double mb = kb / 1024;
                if ((mb / 1024) < 1) {
                    BigDecimal bg = new BigDecimal(Double.toString(mb));
                    fileSizeString = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"MB";
                } else {
                    double gb = mb / 1024;
                    if ((gb / 1024) < 1) {
                        BigDecimal bg = new BigDecimal(Double.toString(gb));
                        fileSizeString = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"GB";
                    } else {
                        // Sizes of 1024 GB and above stay in TB, with no larger unit.
                        double tb = gb / 1024;
                        BigDecimal bg = new BigDecimal(tb);
                        fileSizeString = bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+"TB";
                    }
                }
            }
        }

        return fileSizeString;
    }

}
