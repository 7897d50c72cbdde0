/*
 * Checked exception with no fields, constructors or message of its own.
 */
package com.telritec.mobile.utils.exception;

public class NetworkException extends Exception {
}
