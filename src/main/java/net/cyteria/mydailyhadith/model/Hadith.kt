/*
 * Models one hadith: ids, text, optional translation and reference, plus a mutable date. The
 * sayer's name is looked up in string resources from the zero-padded sayer id. The normalized
 * getters rerun TextNormalizer on every access, and identity rests on id alone.
 */
package net.cyteria.mydailyhadith.model

import net.cyteria.mydailyhadith.App
import util.TextNormalizer
import java.util.Date
import java.util.Locale

class Hadith(
    val id: Int,
    val sayerId: Int,
    val subjectId: Int,
    val referenceId: Int,
    val text: String,
    val translation: String?,
    val reference: String
) {
    /**
     * The date is mutable and plays no part in equality.
     */
    var date: Date? = null
    private val resourceType = "string"

    /**
     * Sayer 7 becomes "007". The English locale keeps the digits ASCII whatever the device
     * locale is.
     */
    private val paddedNumber: String = String.format(Locale("en"), "%03d", sayerId)

    /**
     * For sayer 7 this looks up the string resource "Name_007" by name. Resources throws if no
     * such resource exists, because getIdentifier then returns 0.
     */
    val name: String
        get() = "Name_${paddedNumber}".let {
            App.appContext.resources.run {
                getString(getIdentifier(it, resourceType, App.appContext.packageName))
            }
        }

    /** Search compares against these, normalized for the selected language. */
    val normalizedText: String
        get() = TextNormalizer.normalizeByLanguage(text)

    val normalizedTranslation: String?
        get() = translation?.let { TextNormalizer.normalizeByLanguage(it) }

    val normalizedSayer: String
        get() = TextNormalizer.normalizeByLanguage(name)

    val normalizedReference: String
        get() = TextNormalizer.normalizeByLanguage(reference)

    /**
     * Two hadiths with the same id are equal even if their text differs, which is what the pager's
     * indexOf and today check rely on; hashCode returns the id to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Hadith) return false
        return id == other.id
    }

    override fun hashCode(): Int = id

}
