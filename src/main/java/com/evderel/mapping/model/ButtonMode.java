/*
 * Lists the two modes a button can take: KEY and INTENT.
 */
package com.evderel.mapping.model;

public enum ButtonMode {
    KEY, INTENT;
}
