/*
 * Abstracts a two-colour status LED: get returns a LedCone when OsHelper.isCone() is true and
 * otherwise an object whose calls do nothing, so callers use the same methods on any device.
 */
package fr.norvodor.sdk.power.utils

import android.content.Context
import fr.norvodor.sdk.utils.helpers.OsHelper

interface Led {
    fun get(context: Context): Led {
        return if (OsHelper.isCone()) LedCone(context) else {
            object : Led {
                override fun blink() {
                }

                override fun blue() {
                }

                override fun off() {
                }

                override fun pink() {
                }

                override fun red() {
                }

            }
        }
    }

    fun blink()
    fun pink()
    fun red()
    fun blue()
    fun off()
}
