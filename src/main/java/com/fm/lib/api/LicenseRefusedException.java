/*
 * Checked, so callers of checkLicense must handle a refusal apart from an IOException.
 */
package com.fm.lib.api;

/**
 * The service refused the licence key; the message is its reason.
 */
public class LicenseRefusedException extends Exception {
    public LicenseRefusedException(String reason) {
        super(reason);
    }
}
