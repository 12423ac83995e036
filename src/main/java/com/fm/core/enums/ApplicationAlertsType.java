/*
 * The severity of an alert: error, warning or information.
 */
package com.fm.core.enums;

public enum ApplicationAlertsType {
    TYPE_ERROR,
    TYPE_WARNING,
    TYPE_INFO
}
