package selratia.credoid.readers

import android.content.Context
import android.content.SharedPreferences

/**
 * The UHF reader's stored settings, kept in the shared preferences file "uhf_settings": the
 * inventory session under "session" ("S0".."S3", default "S0") and the RF power in mW under
 * "power" (default 500).
 */
class Settings(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("uhf_settings", Context.MODE_PRIVATE)

    fun getSession(): String = prefs.getString("session", "S0") ?: "S0"

    fun getPower(): Int = prefs.getInt("power", 500)
}
