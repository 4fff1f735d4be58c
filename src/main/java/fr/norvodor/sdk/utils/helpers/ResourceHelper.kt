/*
 * Builds an android.resource URI of the form package/type/entry from a resource id by asking
 * Resources for each of its names; an unknown id throws Resources.NotFoundException.
 */
package fr.norvodor.sdk.utils.helpers

import android.content.Context
import android.net.Uri

fun Int.toResUri(context: Context): Uri {
    return Uri.parse("android.resource://" + context.resources.getResourcePackageName(this)
            + "/" + context.resources.getResourceTypeName(this)
            + "/" + context.resources.getResourceEntryName(this)
    )
}
