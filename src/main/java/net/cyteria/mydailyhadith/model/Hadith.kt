package net.cyteria.mydailyhadith.model

import net.cyteria.mydailyhadith.App
import java.util.Date
import java.util.Locale

class Hadith(
    val book: Int,
    val chapter: Int,
    val hadithNumber: Int,
    val section: Int,
    val text: String,
    val narrator: String?,
    val reference: String
) {
    var date: Date? = null
    private val resourceType = "string"

    /**
     * Chapter 7 becomes "007". The English locale keeps the digits ASCII whatever the device
     * locale is.
     */
    private val paddedNumber: String = String.format(Locale("en"), "%03d", chapter)

    /**
     * Looks up a string resource named, for example, "Name_007" at runtime. If no such name
     * exists, getIdentifier returns 0 and getString throws.
     */
    val name: String
        get() = "Name_${paddedNumber}".let {
            App.appContext.resources.run {
                getString(getIdentifier(it, resourceType, App.appContext.packageName))
            }
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        other as Hadith
        return book == other.book
    }

}
