package com.meldeto

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The pages of the podcasts screen (Feeds, Downloads): each added fragment is a page with its tab
 * title. count is the number of pages the screen keeps alive beside the shown one.
 */
class MenuPagerAdapter(
    private val activity: FragmentActivity,
    private val tabLayout: TabLayout,
    private val pager: ViewPager2,
    count: Int
) : FragmentStateAdapter(activity) {

    private val fragments = mutableListOf<Fragment>()
    private val titles = mutableListOf<String>()

    init {
        pager.offscreenPageLimit = count.coerceAtLeast(1)
    }

    fun addFragment(fragment: Fragment, title: String) {
        fragments += fragment
        titles += title
    }

    /** Shows the pages in the pager and joins the tabs to it: one tab per page, with its title. */
    fun attach() {
        if (pager.adapter !== this) pager.adapter = this
        TabLayoutMediator(tabLayout, pager) { tab, position -> tab.text = titles[position] }.attach()
    }

    override fun getItemCount(): Int = fragments.size

    /**
     * Back to the screen, the page that the adapter of its earlier view added for this position
     * (tagged "f" + position by FragmentStateAdapter) is still there: it is taken off first.
     */
    override fun createFragment(position: Int): Fragment {
        val manager = activity.supportFragmentManager
        manager.findFragmentByTag("f$position")?.let { manager.beginTransaction().remove(it).commitNowAllowingStateLoss() }
        return fragments[position]
    }
}
