/*
 * Wraps a device temperature sensor. init obtains and opens the adapter, isDeviceSupported checks
 * the manufacturer, the model and the adapter's init state, and measureTemperature copies one
 * reading into a map.
 */
package selratia.credoid.readers

import android.content.Context
import android.os.Build
import com.olc.temperature.TemperatureAdapter
import com.olc.temperature.tech.Temperaturer
import java.util.Locale

class TemperatureDriver {
    var tempAdapter: Temperaturer? = null

    fun init(context: Context) {
        tempAdapter = TemperatureAdapter.getTemperaturer(context)
        if (tempAdapter != null) {
            tempAdapter!!.open()
        }
    }

    /**
     * Both checks are case-insensitive substring matches. Without an earlier init call tempAdapter
     * is null and this returns false.
     */
    fun isDeviceSupported(): Boolean {
        if (!Build.MANUFACTURER.lowercase(Locale.getDefault())
                .contains("alps".lowercase(Locale.getDefault()))
        ) return false
        if (!Build.MODEL.lowercase(Locale.getDefault())
                .contains("Android Handheld Terminal".lowercase(Locale.getDefault()))
        ) return false
        return tempAdapter?.isInit ?: false
    }

    /**
     * Returns null when init was not called or found no adapter; otherwise the map holds ambient,
     * body, infrared_adc_min and object.
     */
    fun measureTemperature(): HashMap<String, Any>? {
        if (tempAdapter != null) {
            val temperatures = tempAdapter!!.temperatures
            val temperaturesHashMap = HashMap<String, Any>()
            temperaturesHashMap["ambient"] = temperatures.ambient
            temperaturesHashMap["body"] = temperatures.body
            temperaturesHashMap["infrared_adc_min"] = temperatures.infrared_adc_min
            temperaturesHashMap["object"] = temperatures.`object`
            return temperaturesHashMap
        }
        return null
    }
}
