/*
 * A property delegate that keeps a String property in a text file in dir, reading the file on
 * every get and overwriting it on every set. With an empty name, the file takes the property's
 * name in lower case.
 */
package com.iqiyi.muses.utils

import com.iqiyi.muses.utils.ext.child
import java.io.File
import java.util.Locale
import kotlin.reflect.KProperty

public class TextFile(private val dir: File, private val name: String) {

    private fun fileName(property: KProperty<*>) : String {
        if (name.isEmpty()) {
            return property.name.lowercase(Locale.CHINESE)
        } else {
            return name
        }
    }

    private fun read(name: String) : String {
        val file = dir.child(name)
        // A missing file, or a directory of that name, reads as an empty string.
        if (file.exists() && file.isFile) {
            return file.readText()
        } else {
            return ""
        }
    }

    private fun write(name: String, text: String) {
        val file = dir.child(name)
        // writeText replaces the whole file; dir is not created here, so it must already exist.
        file.writeText(text)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
        return read(fileName(property))
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        write(fileName(property), value)
    }

}
