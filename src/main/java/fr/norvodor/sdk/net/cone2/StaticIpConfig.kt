package fr.norvodor.sdk.net.cone2

import android.content.Context
import android.content.Intent

/**
 * Broadcast to add/update specify static IP setting for Ethernet
 * EXTRA values: See [StaticIpConfigKt] for more details.
 */
@Deprecated(message = "Use fr.norvodor.sdk.net.StaticIpConfig")
object StaticIpConfig {

    /**
     * Make ethernet exec configure static ip address. This method needs gateway and mask
     * to configure static ip while dns1 and dns2 are both optional.
     * @param context context of the application
     * @param ip string representing ip address like xxx.xxx.xxx.xxx
     * @param prefix network prefix length
     * @param gateway string representing gateway ip address like xxx.xxx.xxx.xxx
     * @param dns1 optional preferred dns to configure
     * @param dns2 optional dns2 to configure
     */
    fun configureStaticIp(context: Context,
                          ip: String,
                          prefix: Int,
                          gateway: String,
                          dns1: String = "",
                          dns2: String = "") {
        // This is the same action and extras as the ethernet package, so both objects send
        // identical broadcasts.
        val intent = Intent(SET_STATIC_IP_ACTION)
        intent.putExtra(EXTRA_IP_ADDRESS, ip)
        intent.putExtra(EXTRA_NETWORK_PREFIX_LENGTH, prefix)
        intent.putExtra(EXTRA_GATEWAY, gateway)
        // Both DNS extras are always present, holding an empty string when not given.
        intent.putExtra(EXTRA_DNS1, dns1)
        intent.putExtra(EXTRA_DNS2, dns2)
        // The broadcast is fire-and-forget: no input is checked and no result reaches the caller.
        context.sendBroadcast(intent)
    }
}
