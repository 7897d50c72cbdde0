/*
 * Declares one boolean query, useConnect, for implementations to answer.
 */
package com.telritec.mobile.news.factory.interfaces;

public interface IRegistrationFactory {
    boolean useConnect();
}
