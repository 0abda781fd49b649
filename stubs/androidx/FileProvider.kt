// Stand-in: androidx.core's FileProvider.
package androidx.core.content

import android.content.Context
import android.content.pm.PackageManager.GET_META_DATA
import android.net.Uri
import java.io.File
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.START_TAG

object FileProvider {
    fun getUriForFile(context: Context, authority: String, file: File): Uri {
        val manager = context.packageManager
        val paths = manager.resolveContentProvider(authority, GET_META_DATA)!!.loadXmlMetaData(manager, "android.support.FILE_PROVIDER_PATHS")
        val path = file.canonicalPath
        while (paths.next() != END_DOCUMENT) {
            // Reads only external-files-path tags and takes the first matching root; androidx also
            // reads the other path tags and picks the longest match.
            if (paths.eventType == START_TAG && paths.name == "external-files-path") {
                val root = File(context.getExternalFilesDir(null), paths.getAttributeValue(null, "path")).canonicalPath + "/"
                if (path.startsWith(root)) {
                    return Uri.parse("content://$authority/" + paths.getAttributeValue(null, "name") + "/" + Uri.encode(path.removePrefix(root), "/"))
                }
            }
        }
        throw IllegalArgumentException(path)
    }
}
