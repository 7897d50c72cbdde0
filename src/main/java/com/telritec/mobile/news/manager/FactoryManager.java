/*
 * Installs the app's pluggable implementations: each setter passes a class's name to the matching
 * builder's create method, then caches that builder's getInstance result in a static field. The
 * data-provider and URL-builder setters also call init with the given context on the new instance.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;

import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.builder.DataProviderFactory;
import com.telritec.mobile.news.factory.builder.LookAndFeelFactory;
import com.telritec.mobile.news.factory.builder.RegistrationFactory;
import com.telritec.mobile.news.factory.builder.SSOFactory;
import com.telritec.mobile.news.factory.builder.UrlBuilderFactory;
import com.telritec.mobile.news.factory.interfaces.IAccessManagerFactory;
import com.telritec.mobile.news.factory.interfaces.IDataProviderFactory;
import com.telritec.mobile.news.factory.interfaces.ILookAndFeelFactory;
import com.telritec.mobile.news.factory.interfaces.IRegistrationFactory;
import com.telritec.mobile.news.factory.interfaces.ISSOFactory;
import com.telritec.mobile.news.factory.interfaces.IUrlBuilderFactory;

/**
 * Class who regroups every util factory. One can be imported using the method to init it properly
 * with the params.
 */
public class FactoryManager {

	/**
	 * Each field holds the instance cached by its setter and is null until that setter has run;
	 * calling a setter again replaces it.
	 */
	private static ILookAndFeelFactory sILookAndFeelFactory;
	private static IDataProviderFactory sIDataProviderFactory;
	private static IUrlBuilderFactory sIUrlBuilderFactory;
	private static IAccessManagerFactory sIAccessManagerFactory;
	private static IRegistrationFactory sIRegistrationFactory;
	private static ISSOFactory sISSOFactory;

	public static void setLookAndFeelFactory(Class factory) {
		// create must run before getInstance so the cached field holds the instance built from
		// this class. Class.getName gives the binary name, so a nested class yields a name such as
		// Outer$Inner, and a null class throws NullPointerException here.
		LookAndFeelFactory.create(factory.getName());
		sILookAndFeelFactory = LookAndFeelFactory.getInstance();
	}

	public static void setDataProviderFactory(Context context, Class factory) {
		DataProviderFactory.create(factory.getName());
		sIDataProviderFactory = DataProviderFactory.getInstance();
		// init runs only after the static field is set, on the newly created instance.
		sIDataProviderFactory.init(context);
	}

	public static void setUrlBuilderFactory(Context context, Class factory) {
		UrlBuilderFactory.create(factory.getName());
		sIUrlBuilderFactory = UrlBuilderFactory.getInstance();
		sIUrlBuilderFactory.init(context);

	}

	public static void setAccessManagerFactory(Class factory) {
		AccessManagerFactory.create(factory.getName());
		sIAccessManagerFactory = AccessManagerFactory.getInstance();
	}

	public static void setRegistrationFactory(Class factory) {
		RegistrationFactory.create(factory.getName());
		sIRegistrationFactory = RegistrationFactory.getInstance();
	}

	public static void setSSOFactory(Class factory) {
		SSOFactory.create(factory.getName());
		sISSOFactory = SSOFactory.getInstance();
	}
}
