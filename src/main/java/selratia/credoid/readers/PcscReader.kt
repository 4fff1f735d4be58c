package selratia.credoid.readers

import android.content.Context
import fr.norvodor.sdk.pcsc.ApduResponse
import fr.norvodor.sdk.pcsc.Scard
import fr.norvodor.sdk.utils.core.CpcBytes
import fr.norvodor.sdk.utils.core.CpcResult.RESULT

/**
 * Thin adapter over the SDK's PC/SC Scard for HIDReader: one context, the first listed reader,
 * its card's ATR and APDU exchange.
 */
class PcscReader(context: Context) {
    private val scard = Scard()

    init {
        scard.establishContext(context)
    }

    /**
     * Names of the readers found now; empty when there is none.
     */
    fun listReaders(): ArrayList<String> {
        val names = ArrayList<String>()
        scard.listReaders(names)
        return names
    }

    fun connect(name: String): RESULT = scard.connect(name)

    /**
     * The ATR of the connected card, empty when the card gave none.
     */
    fun getBytes(): ByteArray = scard.atr ?: ByteArray(0)

    /**
     * Sends the APDU given as hex text; the response's data stays null when the exchange failed.
     */
    fun sendApdu(hex: String): ApduResponse {
        val response = ApduResponse()
        scard.transmit(null, CpcBytes.parseHexStringToArray(hex), null, response)
        return response
    }

    fun disconnect(): RESULT = scard.disconnect()
}
