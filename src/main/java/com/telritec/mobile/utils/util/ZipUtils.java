/*
 * Extracts a zip archive into a directory. The public overloads turn String paths into File
 * objects and meet in one method that checks the archive exists, may nest the output in a folder
 * named after the archive, and extracts only when forced or when the target is absent. Extraction
 * walks each entry, creating directories and copying file contents in 4096-byte chunks; an
 * exception during extraction goes to ExceptionHelper and is not thrown.
 */
package com.telritec.mobile.utils.util;

import com.telritec.mobile.utils.helper.ExceptionHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    private static final String TAG = "ZipUtils";

    public static File unzip(String zipFile, String location, boolean createSubDirectory, boolean forceUnzip) throws FileNotFoundException {
        return unzip(new File(zipFile), new File(location), createSubDirectory, forceUnzip);
    }

    public static File unzip(String zipFile, File location, boolean createSubDirectory, boolean forceUnzip) throws FileNotFoundException {
        return unzip(new File(zipFile), location, createSubDirectory, forceUnzip);
    }

    public static File unzip(File zipFile, String location, boolean createSubDirectory, boolean forceUnzip) throws FileNotFoundException {
        return unzip(zipFile, new File(location), createSubDirectory, forceUnzip);
    }

    public static File unzip(File zipFile, File location, boolean createSubDirectory, boolean forceUnzip) throws FileNotFoundException {
        if (!zipFile.exists()){
            throw new FileNotFoundException("The file "+zipFile.getAbsolutePath()+" doesn't exist.");
        }
        //switch to the unzip location
        location = createSubDirectory ? new File(location, zipFile.getName()) : location;
        //check if we have to unzip
        if (forceUnzip || !location.exists()) {
            // An existing target skips extraction entirely, so its contents are kept unless
            // forceUnzip is true; e.g. a.zip with createSubDirectory true targets location/a.zip.
            unzip(zipFile, location);
        }
        // The folder is returned whether extraction ran, was skipped, or hit an error, since the
        // private unzip only logs failures.
        return location;
    }

    private static void unzip(File zipFile, File location) {
        try {
            //create the new location
            _dirChecker(location);
            //create a zip file
            ZipFile zip = new ZipFile(zipFile);
            //get all the entries
            Enumeration<? extends ZipEntry> zipEnum = zip.entries();
            //unzip all the files
            while (zipEnum.hasMoreElements()) {
                ZipEntry zipEntry = zipEnum.nextElement();
                if (zipEntry.isDirectory()) {
                    _dirChecker(location, zipEntry.getName());
                } else {
                    //create the entry
                    File entry = new File(location, zipEntry.getName());
                    //skip entries that would be written outside the location
                    if (!entry.getCanonicalPath().startsWith(location.getCanonicalPath() + File.separator)) {
                        // The canonical path plus a trailing separator must prefix the entry's
                        // path; with location /a/out, an entry ../b resolves to /a/b and is
                        // skipped.
                        continue;
                    }
                    // The entry's parent directories are made when the archive lists no entry for them.
                    entry.getParentFile().mkdirs();
                    entry.createNewFile();
                    //init output and input stream
                    OutputStream out = new FileOutputStream(entry);
                    InputStream in = zip.getInputStream(zipEntry);
                    //write entry
                    int len;
                    // Each read copies at most 4096 bytes, and read returns -1 only at the end of
                    // the entry.
                    byte[] buffer = new byte[4096];
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    //close entry
                    out.close();
                    in.close();
                }
            }
            //close the zip
            zip.close();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
    }

    private static void _dirChecker(File parent, String dir) {
        _dirChecker(new File(parent, dir));
    }

    /**
     * Used for the root location and for directory entries; a directory that already exists is
     * left as is.
     */
    private static void _dirChecker(File location) {
        if (!location.isDirectory()) {
            location.mkdirs();
        }
    }


}
