package com.telritec.mobile.utils.util;

import com.telritec.mobile.utils.helper.ExceptionHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * File manipulation helper
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
    private static final String DEFAULT_ENCODING = "UTF-8";


    /**
     * Convert a InputStream to a File
     *
     * @param inputStream a InputStream
     * @param outputFile  a File that the InputStream is supposed to coincide with
     * @throws java.io.IOException
     */
    public static void writeStreamToFile(InputStream inputStream, File outputFile) throws IOException {
        // Copies until read reports end of stream; outputFile is created or overwritten, and
        // inputStream is left open for the caller.
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        BufferedInputStream bufferInputStream = new BufferedInputStream(inputStream);
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            int byteRead;
            while ((byteRead = bufferInputStream.read(buffer)) >= 0) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
        }
    }

    /**
     * Efficiently copy the inputStream for the outputStream thanks to a buffer
     *
     * @param inputStream
     * @param outputStream
     * @throws IOException
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        copyStream(inputStream, outputStream, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Efficiently copy the inputStream for the outputStream thanks to a buffer
     *
     * @param inputStream
     * @param outputStream
     * @param bufferSize
     * @throws IOException
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        // bufferSize must be positive: a zero-length buffer makes read return 0 forever. Neither
        // stream is closed or flushed here.
        final byte[] buffer = new byte[bufferSize];
        int read;

        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Read a character stream and turn it to a string.
     *
     * @param inputStream the character stream input stream
     * @return a string
     * @throws java.io.IOException if the stream cannot be read
     */
    public static String convertStreamToString(InputStream inputStream) throws IOException {
        return convertStreamToString(inputStream, DEFAULT_ENCODING);
    }

    /**
     * Read a character stream and turn it to a string.
     *
     * @param inputStream the character stream input stream
     * @param encoding    the character encoding if nil then default is used
     * @return a string
     * @throws java.io.IOException if the stream cannot be read
     */
    public static String convertStreamToString(InputStream inputStream, String encoding) throws IOException {

        // A null encoding falls back to UTF-8. The reader is not closed, so the caller still owns
        // inputStream.
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, (encoding == null) ? DEFAULT_ENCODING : encoding);

        final StringBuilder sb = new StringBuilder();
        // 8 * 1024 / 2 = 4096 chars per read.
        final char[] buffer = new char[DEFAULT_BUFFER_SIZE / 2];
        int read;
        while ((read = inputStreamReader.read(buffer)) != -1) {
            sb.append(buffer, 0, read);
        }
        return sb.toString();
    }

    /**
     * Read a character stream and turn it to a string, writing it to the given output stream as well.
     *
     * @param inputStream  the character stream input stream
     * @param outputStream the stream the characters are also written to
     * @return a string
     * @throws IOException if the stream cannot be read
     */
    public static String convertStreamToString(InputStream inputStream, OutputStream outputStream) throws IOException {

        InputStreamReader in = new InputStreamReader(inputStream, DEFAULT_ENCODING);
        StringBuilder sb = new StringBuilder();
        Writer fileWriter = new OutputStreamWriter(outputStream, DEFAULT_ENCODING);

        char[] buf = new char[DEFAULT_BUFFER_SIZE / 2];
        int read;
        while ((read = in.read(buf)) != -1) {
            sb.append(buf, 0, read);
            fileWriter.write(buf, 0, read);
        }
        // The writer is flushed but never closed, so outputStream stays open for the caller; each
        // chunk is written as it is read.
        fileWriter.flush();
        return sb.toString();
    }

    /**
     * Copy the content of the source file in the destination file
     *
     * @param source       the source file
     * @param destination, the destination file
     * @throws IOException
     */
    public static void copy(File source, File destination) throws IOException {
        // destination is created or overwritten; source is read 1024 bytes at a time. Both
        // streams are closed, also on a failure.
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(destination)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Deletes a directory and its content
     *
     * @param pDirectory a File that correspond to the directory to remove
     * @return true upon successful removal of the file or directory
     */
    public static boolean deleteDirectory(File pDirectory) {
        if (pDirectory.exists()) {
            File[] files = pDirectory.listFiles();

            // listFiles returns null for a path that is not a directory or cannot be listed; it is
            // then deleted as it is (a directory that cannot be listed stays and gives false).
            if (files == null) {
                return pDirectory.delete();
            }

            for (File currentFile : files) {

                // Children go first because File.delete fails on a non-empty directory; failures
                // on children are not reported but leave the parent undeleted.
                if (currentFile.isDirectory()) {
                    deleteDirectory(currentFile);
                } else {
                    currentFile.delete();
                }
            }
        }
        // A path that does not exist yields false.
        return pDirectory.delete();
    }

    /**
     * Reads a {@code BufferedReader}.
     *
     * @param br The {@code BufferedReader}
     * @return the string found or null if the buffer is empty
     */
    public static String readBuffer(BufferedReader br) {
        String line;
        StringBuilder fileContents = new StringBuilder();


        //Check if there is a nextElement at this location otherwise return null
        if (br == null) {
            return null;
        }

        try {
            boolean looping = true;
            while (looping) {
                // readLine strips line terminators, so "a\nb" comes back as "ab".
                line = br.readLine();
                if (null != line) {
                    fileContents.append(line);
                } else {
                    looping = false;
                }
            }

            String value = fileContents.toString();

            // Empty content, including a reader with only blank lines, gives null.
            if (value.isEmpty()) {
                return null;
            }
            return fileContents.toString();
        } catch (IOException io) {
            ExceptionHelper.handleException(TAG, io);
        } finally {
            // The reader is closed on every path, including early returns.
            FileUtils.closeBufferReader(br);
        }
        // On a read error, the content read so far is returned
        return fileContents.toString();
    }

    /**
     * Closes the BufferInputStream.
     *
     * @param bufferInputStream
     */
    public static void closeBufferInputStream(BufferedInputStream bufferInputStream) {
        // Null is accepted; a failure to close is logged and swallowed. The other close helpers
        // follow the same rule.
        if (bufferInputStream != null) {
            try {
                bufferInputStream.close();
            } catch (IOException ex) {
                ExceptionHelper.handleException(TAG, ex, "Cannot close BufferedInputStream");
            }
        }
    }

    /**
     * Closes the FileInputStream.
     *
     * @param fileInputStream
     */
    public static void closeFileInputStream(FileInputStream fileInputStream) {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (IOException ex) {
                ExceptionHelper.handleException(TAG, ex, "Cannot close FileInputStream");
            }
        }
    }

    /**
     * Closes an OutputStream.
     *
     * @param outputStream
     */
    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                ExceptionHelper.handleException(TAG, ex, "Cannot close OutputStream");
            }
        }
    }

    /**
     * Closes the BufferReader.
     *
     * @param bufferReader
     */
    public static void closeBufferReader(BufferedReader bufferReader) {
        if (bufferReader != null) {
            try {
                bufferReader.close();
            } catch (IOException ex) {
                ExceptionHelper.handleException(TAG, ex, "Cannot close BufferedReader");
            }
        }
    }
}
