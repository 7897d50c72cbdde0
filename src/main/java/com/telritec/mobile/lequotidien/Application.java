/*
 * Sets up the app process at startup by registering one implementation class with FactoryManager
 * for each of SSO, access management, data provider, look-and-feel, registration and URL building.
 * AppManager then loads managers and libraries and runs upgrades and resets. MultiDex is installed
 * when the base context attaches.
 */
package com.telritec.mobile.lequotidien;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.telritec.mobile.news.app.AppManager;
import com.telritec.mobile.news.factory.impl.accessmanager.AccessManagerImpl;
import com.telritec.mobile.news.factory.impl.dataprovider.DataProviderImpl;
import com.telritec.mobile.news.factory.impl.lookandfeel.LookAndFeelImpl;
import com.telritec.mobile.news.factory.impl.registration.RegistrationFactoryImpl;
import com.telritec.mobile.news.factory.impl.sso.Auth0SSOImpl;
import com.telritec.mobile.news.factory.impl.urlbuilder.AllUrlBuilderImpl;
import com.telritec.mobile.news.manager.FactoryManager;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FactoryManager.setSSOFactory(Auth0SSOImpl.class);
        FactoryManager.setAccessManagerFactory(AccessManagerImpl.class);
        FactoryManager.setDataProviderFactory(this, DataProviderImpl.class);
        FactoryManager.setLookAndFeelFactory(LookAndFeelImpl.class);
        FactoryManager.setRegistrationFactory(RegistrationFactoryImpl.class);
        FactoryManager.setUrlBuilderFactory(this, AllUrlBuilderImpl.class);

        AppManager.loadManagers(this);
        AppManager.loadLibraries(this);
        AppManager.doUpgrades(this);
        AppManager.doResets(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing multidex here makes classes in
        // secondary dex files loadable before onCreate references them.
        MultiDex.install(this);
    }
}
