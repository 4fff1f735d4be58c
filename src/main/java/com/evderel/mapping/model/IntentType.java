/*
 * Four intent delivery kinds; IntentDescriptor stores them as ordinals.
 */
package com.evderel.mapping.model;

public enum IntentType {
    ACTIVITY, SERVICE, BROADCAST, ORDERED_BROADCAST;
}
