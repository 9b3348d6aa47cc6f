/*
 * Each property runs findViewById on every read, with no caching. It returns null before
 * setContentView or when the current layout lacks the id.
 */
package kotlinx.android.synthetic.main.activity_plans

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.veldelia.yosemite.R

/*
 * The views of layout activity_plans, one property per id, as the Kotlin Android Extensions
 * plugin generated them for an Activity: each looks its view up by the id of the same name.
 */

val Activity.layoutRoot get() = findViewById<LinearLayout>(R.id.layoutRoot)
val Activity.scrollView get() = findViewById<NestedScrollView>(R.id.scrollView)
/**
 * Typed RadioGroup; getCheckedRadioButtonId on it gives -1 while nothing in the group is checked.
 */
val Activity.vehicleTypeGroup get() = findViewById<RadioGroup>(R.id.vehicleTypeGroup)
/**
 * The five radio properties look up separate ids. When using one repeatedly, read it once into a
 * local, since each read searches the view tree again.
 */
val Activity.bikeRadio get() = findViewById<RadioButton>(R.id.bikeRadio)
val Activity.ebikeRadio get() = findViewById<RadioButton>(R.id.ebikeRadio)
val Activity.escooterRadio get() = findViewById<RadioButton>(R.id.escooterRadio)
val Activity.etrikeRadio get() = findViewById<RadioButton>(R.id.etrikeRadio)
val Activity.lockRadio get() = findViewById<RadioButton>(R.id.lockRadio)
val Activity.loadingText get() = findViewById<TextView>(R.id.loadingText)
val Activity.emptyText get() = findViewById<TextView>(R.id.emptyText)
val Activity.planContainer get() = findViewById<LinearLayout>(R.id.planContainer)
val Activity.sectionOneTitle get() = findViewById<TextView>(R.id.sectionOneTitle)
/**
 * Each of the four lists needs its own adapter and layout manager before it shows any row.
 */
val Activity.activeList get() = findViewById<RecyclerView>(R.id.activeList)
val Activity.sectionThree get() = findViewById<RelativeLayout>(R.id.sectionThree)
val Activity.sectionThreeTitle get() = findViewById<TextView>(R.id.sectionThreeTitle)
val Activity.sectionThreeArrow get() = findViewById<ImageView>(R.id.sectionThreeArrow)
val Activity.plansList get() = findViewById<RecyclerView>(R.id.plansList)
/**
 * sectionOne to sectionThree are RelativeLayouts, and their titles and arrows are separate
 * properties that must be updated one by one.
 */
val Activity.sectionOne get() = findViewById<RelativeLayout>(R.id.sectionOne)
val Activity.headerText get() = findViewById<TextView>(R.id.headerText)
val Activity.sectionOneArrow get() = findViewById<ImageView>(R.id.sectionOneArrow)
val Activity.ebikeList get() = findViewById<RecyclerView>(R.id.ebikeList)
val Activity.sectionTwo get() = findViewById<RelativeLayout>(R.id.sectionTwo)
val Activity.sectionTwoTitle get() = findViewById<TextView>(R.id.sectionTwoTitle)
val Activity.sectionTwoArrow get() = findViewById<ImageView>(R.id.sectionTwoArrow)
val Activity.lockList get() = findViewById<RecyclerView>(R.id.lockList)
val Activity.planButton get() = findViewById<Button>(R.id.planButton)
/**
 * Typed TextView, so Button members are not available without a cast.
 */
val Activity.promoButton get() = findViewById<TextView>(R.id.promoButton)
