package fr.norvodor.sdk.utils.helpers

import android.content.Context
import android.net.Uri

fun Int.toResUri(context: Context): Uri {
    return Uri.parse("android.resource://" + context.resources.getResourcePackageName(this)
            + '/'.toString() + context.resources.getResourceTypeName(this)
            + '/'.toString() + context.resources.getResourceEntryName(this)
    )
}
