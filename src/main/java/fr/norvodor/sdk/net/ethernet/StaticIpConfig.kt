package fr.norvodor.sdk.net.ethernet

import android.content.Context
import android.content.Intent

/**
 * Broadcast to add/update specify static IP setting for Ethernet
 * EXTRA values: See [StaticIpConfigKt] for more details.
 */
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
        // Every extra is set on each call, even when the DNS values are left at their defaults.
        val intent = Intent(SET_STATIC_IP_ACTION)
        intent.putExtra(EXTRA_IP_ADDRESS, ip)
        // The prefix length travels as an Int, for example 16 for 255.255.0.0.
        intent.putExtra(EXTRA_NETWORK_PREFIX_LENGTH, prefix)
        intent.putExtra(EXTRA_GATEWAY, gateway)
        // An unset DNS is sent as an empty string, never omitted.
        intent.putExtra(EXTRA_DNS1, dns1)
        intent.putExtra(EXTRA_DNS2, dns2)
        // Nothing is validated or returned; the receiver alone decides what to apply.
        context.sendBroadcast(intent)
    }

    /**
     * Broadcast to configure eth0 ip address using DHCP.
     * @param context context of the application
     */
    fun configureDHCP(context: Context) {
        // This broadcast carries no extras, only the DHCP action.
        context.sendBroadcast(Intent(SET_DHCP_ACTION))
    }
}
