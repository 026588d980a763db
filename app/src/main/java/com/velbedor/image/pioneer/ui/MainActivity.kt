/*
 * Hosts two tab fragments in one container. Both are added once and then hidden or shown, so
 * switching tabs keeps each fragment's views instead of rebuilding them. showTab also marks the
 * matching tab label as selected.
 */
package com.velbedor.image.pioneer.ui

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.velbedor.image.pioneer.R
import com.velbedor.image.pioneer.ui.base.BaseActivity
import com.velbedor.image.pioneer.ui.home.HomeFragment
import com.velbedor.image.pioneer.ui.mine.MeFragment

/** The launcher: the Home tab and the Me tab. */
class MainActivity : BaseActivity() {
    private val homeFragment = HomeFragment()
    private val meFragment = MeFragment()

    override fun setLayoutId(): Int = R.layout.activity_main

    override fun initV(savedInstanceState: Bundle?) {
        // commitNow adds both fragments before showTab runs, since hide and show need fragments
        // that are already added.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_container, homeFragment)
            .add(R.id.fl_container, meFragment)
            .commitNow()
        showTab(homeFragment, meFragment)
    }

    override fun initD() {
        findViewById<TextView>(R.id.tv_tab_home).setOnClickListener { showTab(homeFragment, meFragment) }
        findViewById<TextView>(R.id.tv_tab_me).setOnClickListener { showTab(meFragment, homeFragment) }
    }

    private fun showTab(show: Fragment, hide: Fragment) {
        supportFragmentManager.beginTransaction().hide(hide).show(show).commitNow()
        // Compares by identity, so exactly one label is selected.
        findViewById<TextView>(R.id.tv_tab_home).isSelected = show === homeFragment
        findViewById<TextView>(R.id.tv_tab_me).isSelected = show === meFragment
    }
}
