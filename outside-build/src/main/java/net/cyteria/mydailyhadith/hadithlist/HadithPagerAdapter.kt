/*
 * Pages over a Hadith list with one HadithPageFragment per item, built from the item's book and
 * the shared showDate flag. instantiateItem and a() keep a SparseArray of page fragments keyed by
 * position, so getFragmentAt returns a page only while it is held, and null otherwise.
 */
package net.cyteria.mydailyhadith.hadithlist

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.n
import net.cyteria.mydailyhadith.model.Hadith

class HadithPagerAdapter(fm: FragmentManager, private val items: List<Hadith>, private val showDate: Boolean) : n(fm) {

    /**
     * Holds only positions passed through instantiateItem and not yet removed in a().
     */
    private var fragments = SparseArray<Fragment>()

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(i: Int): Fragment {
        val hadith = items[i]
        return HadithPageFragment.factory.newInstance(hadith.book, showDate)
    }

    fun getFragmentAt(i: Int): Fragment? {
        return fragments.get(i)
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        // Records the fragment super returns, whether new or reused, under its position.
        val fragment = super.instantiateItem(container, i) as Fragment
        fragments.put(i, fragment)
        return fragment
    }

    override fun a(container: ViewGroup, i: Int, `object`: Any) {
        // Drops the position before handing the page to super.
        fragments.remove(i)
        super.a(container, i, `object`)
    }
}
