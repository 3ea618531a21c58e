/*
 * Resolves the app's storage locations and handles small file tasks. The home folder is a
 * studyMate directory under the public Downloads directory and is created on every lookup;
 * fileExists and getHomeFile build paths inside it. The temporary folder sits under the app's
 * private data directory and is only named here, not created. parseContentLength turns a header
 * value into an int, and copyFile streams one file into another.
 */
package brinotra.com.studymate.utilsIO;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Overwritten on every getHomeDir call and returned from it; nothing else here reads it.
     */
    private static File homeDir;

    // returns the studyMate folder inside Downloads, creating it if needed
    public static File getHomeDir(Context context) {

        String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

        // Downloads is created first so the studyMate child below has a parent. mkdirs reports
        // failure by returning false, which is ignored, so only thrown exceptions such as
        // SecurityException get logged.
        homeDir = new File(downloadsPath);

        try {
            homeDir.mkdirs();

        } catch (Exception e) {
            Log.e("FileUtils", "getHomeDir: ", e);

        }

        // The final result is Downloads/studyMate; mkdirs does nothing when the folder already
        // exists.
        homeDir = new File(downloadsPath, "studyMate");

        try {
            homeDir.mkdirs();

        } catch (Exception e) {
            Log.e("FileUtils", "getHomeDir: ", e);

        }

        return homeDir;
    }

    public static String getHomeDirPath(Context context) {
        final String homeDirPath = getHomeDir(context).getPath();
        return homeDirPath;
    }

    // check existance of file in the home directory
    public static boolean fileExists(Context context, String fileName) {
        // Goes through getHomeDir, so the home folder is created as a side effect even when the
        // call only checks for a file.
        File file = new File(getHomeDirPath(context), fileName);
        if (file.exists()) return true;
        return false;
    }

    // get the value of the Content-Length field
    public static int parseContentLength(final String cLength) {
        // Null, empty and non-numeric values all give -1, and so do numbers outside int range. For
        // example, "1024" gives 1024, while "abc" and "3000000000" both give -1.
        if (cLength == null) return -1;
        if (cLength.length() == 0) return -1;
        try {
            return Integer.parseInt(cLength);
        } catch (java.lang.NumberFormatException nfe) {
            Log.d("FileUtils", "getContentLenggth: cant cast to integer " + cLength);
        }
        return -1;
    }


    // getting data directory: /data/data/<package_name>
    public static String getDataDir(Context context) {
        // Above API 17 the path comes from ApplicationInfo; older versions build it from the
        // package name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getApplicationInfo().dataDir;
        } else {
            return "/data/data/" + context.getPackageName();
        }
    }

    // getting the temporary directory
    public static File getTempDir(Context context) {
        // The directory is not created here, so callers that write into getTempFile results need
        // it to exist first.
        return new File(getDataDir(context) + File.separator +
                "StudyMateTempDir");
    }

    public static File getTempFile(Context context, String fileName) {
        File file = new File(getTempDir(context), fileName);
        return file;
    }

    public static File getHomeFile(Context context, String fileName) {
        File file = new File(getHomeDirPath(context), fileName);
        return file;
    }


    // Copies a file.
    public static boolean copyFile(File src, File dest) {
        // Both streams start as null so the finally block closes only what was actually opened.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            Log.d("FileUtils", "copyFile: output file " + dest.getAbsolutePath());

            in = new FileInputStream(src);
            // FileOutputStream truncates an existing dest, so the copy replaces its contents.
            out = new FileOutputStream(dest);

            byte[] buf = new byte[2024];
            int len;
            // Each pass writes exactly len bytes, so the last partial chunk of the 2024-byte
            // buffer is not padded.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            Log.d("FileUtils", "copyFile: file had written succesfully");
            // The finally block still runs after this return, flushing and closing both streams.
            return true;
        } catch (FileNotFoundException fe) {
            Log.e("FileUtils", "copyFile:  ", fe);
            return false;
        } catch (IOException e) {
            Log.e("FileUtils", "copyFile: ", e);
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e("FileUtils", "copyFile: ", e);

            }
        }
        // Reached only after an IOException during the copy, so any read or write failure returns
        // false, and dest may hold partial data.
        return false;
    }
}
