/*
 * Shows the dashboard, home or help fragment in a single frame, chosen by the bottom bar.
 */
package com.torrelin.user.top10pay.Activities

import android.os.Bundle
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.torrelin.user.top10pay.Fragments.DashboardFrag
import com.torrelin.user.top10pay.Fragments.HelpFrag
import com.torrelin.user.top10pay.Fragments.HomeFrag
import com.torrelin.user.top10pay.R

/**
 * Hosts the three fragments in R.id.frame_fragment; the bottom bar swaps them.
 */
class DashboardActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // On recreation the fragment manager restores the shown fragment itself, so showing one
        // here would replace it with the dashboard.
        if (savedInstanceState == null) {
            show(DashboardFrag())
        }
        findViewById<Button>(R.id.btn_nav_dashboard).setOnClickListener { show(DashboardFrag()) }
        findViewById<Button>(R.id.btn_nav_home).setOnClickListener { show(HomeFrag()) }
        findViewById<Button>(R.id.btn_nav_help).setOnClickListener { show(HelpFrag()) }
    }

    /**
     * Replaces the fragment in the frame without adding to the back stack, so Back leaves the
     * activity instead of returning to an earlier tab. Every tap makes a new fragment instance.
     */
    fun show(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.frame_fragment, fragment).commit()
    }
}
