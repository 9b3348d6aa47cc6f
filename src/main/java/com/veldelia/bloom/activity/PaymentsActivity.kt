/*
 * Hosts the payment methods screen as a ViewPager with a single page. The pager adapter creates a
 * PaymentMethodsFragment, gives it the shared BackNavigationCallback and the "isAddCard" flag, and
 * records it as currentFragment. Fragments restored by the FragmentManager get the same callback
 * in onCreate. When a fragment reports completion, the callback either leaves the screen or resets
 * the pager to its first page.
 */
package com.veldelia.bloom.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.location.BaseActivity
import callback.PaymentCallback
import com.veldelia.bloom.App
import com.veldelia.bloom.fragments.PaymentMethodsFragment
import com.veldelia.yosemite.R

class PaymentsActivity : BaseActivity() {

    private var pagerAdapter: PaymentsPagerAdapter? = null
    /**
     * Holds the fragment most recently created by getItem or found at restore.
     */
    private var currentFragment: PaymentMethodsFragment? = null
    /**
     * A single callback instance is shared by every page; as an inner class, it reads this
     * activity's intent when it runs.
     */
    private val backCallback = BackNavigationCallback()

    override fun onPrepare() {
    }

    fun goBack(view: View) {
        onBackPressed()
    }

    fun setCurrentFragment(fragment: PaymentMethodsFragment) {
        currentFragment = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payments)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(App.accessor.settings?.menuBar!!.menuPayments)
        pagerAdapter = PaymentsPagerAdapter(supportFragmentManager)
        val pagerView = findViewById<ViewPager>(R.id.pgr_payments)
        pagerView.adapter = pagerAdapter
        // A page restored with the activity is not built by the adapter again, so it is given the
        // callback here.
        supportFragmentManager.fragments.filterIsInstance<PaymentMethodsFragment>().forEach { setCurrentFragment(it.apply { setCallback(backCallback) }) }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A null scheme compares unequal here, so such intents return early; a matching intent's
        // data is required by !!.
        if (!intent.scheme.equals("com.veldelia.yosemite.paymentsandcards"))
            return
        val uri = intent.data!!
        // The id query parameter is only logged.
        Log.d("HyperPay Payment", "Async - ${uri.getQueryParameter("id")}")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    inner class PaymentsPagerAdapter(fm: FragmentManager): FragmentPagerAdapter(fm) {
        /**
         * The count is 1, so only position 0 is requested, and getItem does not look at position.
         */
        override fun getCount() = 1
        override fun getItem(position: Int) = PaymentMethodsFragment().apply {
            setCallback(backCallback)
            // "isAddCard" is read from the activity's intent when the fragment is created and
            // defaults to false.
            setOpenOnResume(intent.getBooleanExtra("isAddCard", false))
            currentFragment = this
        }
    }

    inner class BackNavigationCallback: PaymentCallback() {
        override fun onComplete() {
            // A true "isCard" extra leaves the screen; otherwise the pager returns to page 0, its
            // only page.
            if (intent.getBooleanExtra("isCard", false)) {
                onBackPressed()
            } else {
                val pagerView = findViewById<ViewPager>(R.id.pgr_payments)
                pagerView.currentItem = 0
            }
        }

    }

}
