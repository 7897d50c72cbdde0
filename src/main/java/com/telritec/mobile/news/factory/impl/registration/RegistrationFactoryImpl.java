/*
 * Registration factory that reports the connect feature as switched off.
 */
package com.telritec.mobile.news.factory.impl.registration;

import com.telritec.mobile.news.factory.interfaces.IRegistrationFactory;

public class RegistrationFactoryImpl implements IRegistrationFactory {

	@Override
	public boolean useConnect() {
		return false;
	}
}
