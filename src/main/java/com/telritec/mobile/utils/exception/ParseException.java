package com.telritec.mobile.utils.exception;

/**
 * Thrown by ParsingUtils when an IParser fails. Carries no message or data; the cause has already
 * been logged.
 */
public class ParseException extends Exception {
}
