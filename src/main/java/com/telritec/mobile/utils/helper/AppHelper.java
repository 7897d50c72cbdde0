/*
 * Static helpers for the app's configured locale and language, connectivity, screen-size flags and
 * external download storage. Locale and language come from string resources, so each build variant
 * can set its own. The locale and the downloads directory are cached in static fields: the first
 * successful lookup fixes them for the rest of the process and later calls never re-read resources
 * or re-check storage state.
 */
package com.telritec.mobile.utils.helper;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.telritec.mobile.utils.R;
import com.telritec.mobile.utils.exception.ExternalStorageUnmountedException;

import java.io.File;
import java.util.Locale;

public class AppHelper {

    /**
     * Codes compared with the conf_feature_locale resource string; any other value falls back to
     * fr-BE.
     */
    private final static String fr_BE = "fr_BE";
    private final static String nl_BE = "nl_BE";
    private final static String fr_FR = "fr_FR";

    /**
     * Stays null while storage is unavailable, so a failed lookup is retried on the next call.
     */
    private static File sDownloadsDirectory;
    private static Locale sLocale;

    /**
     * <div>Get the Locale of the flavor</div>
     *
     * @param context the Context
     * @return the Locale
     */
    public static Locale getLocale(final Context context) {
        // A cached locale is returned even if a different context is passed now.
        if (sLocale != null) {
            return sLocale;
        } else if (context == null) {
            // A null context with no cache returns the device default without caching it, so a
            // later call with a context still reads the configuration.
            return Locale.getDefault();
        } else {
            // Example: "nl_BE" gives Locale("nl", "BE"), "fr_FR" gives Locale.FRANCE (fr-FR), and
            // "fr_BE" or any unknown value gives fr-BE.
            final String locale = context.getResources().getString(R.string.conf_feature_locale);
            if (fr_BE.equals(locale)) {
                sLocale = new Locale("fr", "BE");
            } else if (nl_BE.equals(locale)) {
                sLocale = new Locale("nl", "BE");
            } else if (fr_FR.equals(locale)) {
                sLocale = Locale.FRANCE;
            } else {
                sLocale = new Locale("fr",
                        "BE");
            }
        }

        return sLocale;
    }

    /**
     * <div>Get Lang API of the flavor</div>
     *
     * @param context the Context
     * @return the lang used in API requests
     */
    public static String getLang(final Context context) {
        return context.getResources().getString(R.string.conf_feature_lang);
    }

    public static boolean isNetworkConnection(final Context context) {
        boolean isWifiConn = false;
        boolean isMobileConn = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network type names are compared case-insensitively; types other than WIFI and MOBILE are
        // skipped, so a device connected only through them gets false.
        for (NetworkInfo networkInfo : connMgr.getAllNetworkInfo()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected())
                    isWifiConn = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (networkInfo.isConnected())
                    isMobileConn = true;
            }
        }

        return isWifiConn || isMobileConn;
    }

    /**
     * Check if is landscape.
     *
     * @return true, if is landscape
     */
    public static boolean isLandscape(final Context context) {
        // Reads a boolean resource, so the answer follows whichever resource variant the current
        // configuration selects.
        return context.getResources().getBoolean(R.bool.is_landscape);
    }

    /**
     * Check if it's a tablet device.
     *
     * @param context the context
     * @return true if tablet
     */
    public static boolean isTablet(final Context context) {
        // True if either size flag is set for the current configuration.
        return context.getResources().getBoolean(R.bool.is_LargeScreen) ||
                context.getResources().getBoolean(R.bool.is_xLargeScreen);
    }

    public static File getDownloadDirectory(final Context context) {
        // Unlike getDownloadsDirectory, this is not cached and skips the mount check;
        // getExternalFilesDir can return null when storage is unavailable.
        return new ContextWrapper(context).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Checks if external storage is available for read and write.
     */
    public static boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts; read-only media makes this false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Checks if external storage is available to at least read.
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Read-only media also counts here, unlike isExternalStorageWritable.
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    private static File initDownloadsDirectoryAbsolutePath(Context context) throws
            ExternalStorageUnmountedException {

        // The mount state is checked first, so an unmounted or read-only volume fails before the
        // directory is resolved.
        if (!isExternalStorageWritable()) {
            throw new ExternalStorageUnmountedException();
        }
        ContextWrapper contextWrapper = new ContextWrapper(context);
        File externalFilesDirectory =
                contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when the storage can't be accessed, which is reported
        // the same way as an unmounted volume.
        if (externalFilesDirectory == null) {
            throw new ExternalStorageUnmountedException();
        }
        return externalFilesDirectory;
    }

    /**
     * <div>Get the application downloads dir</div>
     *
     * @param context the context
     * @return Application downloads dir
     */
    public static File getDownloadsDirectory(Context context) throws ExternalStorageUnmountedException {
        // Once set, later calls return the cached directory without checking that storage is still
        // mounted.
        if (sDownloadsDirectory == null) {
            try {
                sDownloadsDirectory = initDownloadsDirectoryAbsolutePath(context);
            } catch (ExternalStorageUnmountedException e) {
                // A new exception is thrown, so the caller sees this method's stack rather than
                // the inner one.
                throw new ExternalStorageUnmountedException();
            }
        }
        return sDownloadsDirectory;
    }
}
