@file:JvmName("StaticIpConfigKt")

package fr.norvodor.sdk.net.ethernet

// Constants

/**
 * Broadcast action to set a static IP address
 */
const val SET_STATIC_IP_ACTION = "android.net.ethernet.SET_STATIC_IP_ACTION"

/**
 * extra string to represent ip address
 */
const val EXTRA_IP_ADDRESS = "staticIP:ipaddress"

/**
 * extra string to represent prefix
 */
const val EXTRA_NETWORK_PREFIX_LENGTH = "staticIP:networkprefixlength"

/**
 * extra string to represent gateway
 */
const val EXTRA_GATEWAY = "staticIP:gateway"

/**
 * extra string to represent dns1
 */
const val EXTRA_DNS1 = "staticIP:dns1"

/**
 * extra string to represent dns2
 */
const val EXTRA_DNS2 = "staticIP:dns2"

/**
 * Set Ethernet to use DHCP.
 */
const val SET_DHCP_ACTION = "android.net.ethernet.SET_DHCP_ACTION"
