package com.telritec.mobile.news.entity.enums;

/**
 * Enum that describe the SSO Services
 *
 */
public enum SSOService
{
    /**
     * Renaming a constant changes what name() returns and what valueOf accepts.
     */
    NEWS, REPLICA, LIMITED
}
