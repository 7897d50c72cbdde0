/*
 * Single-method callback signalling that an operation has finished; it carries no result.
 */
package com.telritec.mobile.news.interfaces;

public interface IDidomiCallback {
	void onFinished();
}
