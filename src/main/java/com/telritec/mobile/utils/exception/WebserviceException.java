package com.telritec.mobile.utils.exception;

/**
 * Thrown by WebservicesUtils when a web service could not be downloaded, read or parsed. Carries
 * no message or data; the cause has already been logged.
 */
public class WebserviceException extends Exception {
}
