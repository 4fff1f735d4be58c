/*
 * Bind action the battery connector manager reports from getAction.
 */
@file:JvmName("SystemFilesConnectorKt")

package fr.norvodor.sdk.battery

internal const val SERVICE_ACTION_BIND = "fr.norvodor.sdk.battery.BIND"
