/*
 * Checked exception with no message or fields, thrown by AppHelper when external storage can't be
 * used.
 */
package com.telritec.mobile.utils.exception;

public class ExternalStorageUnmountedException extends Exception {
}
