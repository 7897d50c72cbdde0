/*
 * Startup helper that an Application calls to set up third-party libraries and the app's singleton
 * managers. loadLibraries installs Stetho and a process-wide cookie handler. loadManagers starts
 * the configurator first, then fonts, article stores, the Volley queue and the consent manager.
 * None of these methods keeps any state of its own.
 */
package com.telritec.mobile.news.app;

import android.app.Application;

import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.dpi.ArticlesManager;
import com.telritec.mobile.news.manager.dpi.DBArticlesManager;
import com.telritec.mobile.utils.manager.FontManager;
import com.telritec.mobile.utils.manager.VolleyManager;
import com.facebook.stetho.Stetho;

import java.net.CookieHandler;
import java.net.CookieManager;

/**
 * Application manager class.
 * Management of app's libraries, managers, resets and updates at the start.
 */
public class AppManager {

    public static String TAG = "AppManager";

    public static void loadLibraries( Application application ) {

        // Stetho
        Stetho.initializeWithDefaults( application );

        // CookieHandler
        CookieHandler.setDefault( new CookieManager() );
    }

    public static void loadManagers( Application application ) {

        // Runs before the other managers start, so configuration is set up by the time they are
        // created.
        AppConfigurator.init( application );
        FontManager.init( application );

        //ArticlesManager
        ArticlesManager.init( application );
        DBArticlesManager.init( application );

        //Volley
        VolleyManager.getInstance().init( application );

        //Didomi
        DidomiManager.getInstance().initialize( application );
    }

    public static void doResets( Application context ) {
    }

    public static void doUpgrades( Application context ) {
    }

    /**
     * Returns a constant true.
     */
    public static boolean isSSOAuth0() {
        return true;
    }
}
