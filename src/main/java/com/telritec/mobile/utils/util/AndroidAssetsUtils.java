package com.telritec.mobile.utils.util;

import android.content.res.AssetManager;

import com.telritec.mobile.utils.helper.ExceptionHelper;

import java.io.InputStream;

public class AndroidAssetsUtils {

    private static final String TAG = AndroidAssetsUtils.class.getSimpleName();

    /**
     * Get String from a File in Assets directory.
     *
     * @param assetManager  assetManager from context
     * @param fileNameAsset name of asset file.
     * @return file content as a string.
     */
    public static String getStringFromAsset(AssetManager assetManager, String fileNameAsset) {
        String result = null;
        try {
            // Any failure, such as a missing asset, is logged and yields null; content is decoded
            // as UTF-8.
            InputStream fileContent = assetManager.open(fileNameAsset);
            result = FileUtils.convertStreamToString(fileContent);
            // The stream is closed only after a successful read.
            fileContent.close();
        } catch (Exception e) {
            ExceptionHelper.handleException(TAG, e);
        }
        return result;
    }
}
