/*
 * Top-level integer constants, reachable from Java as static fields of DesfireStatusKt.
 */
@file:JvmName("DesfireStatusKt")

package fr.norvodor.sdk.ask

const val RCSC_DESFIRE_CARD_ERROR = 0x9100
const val RCSC_DESFIRE_SAM_ERROR = 0x9000
