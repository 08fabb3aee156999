/*
 * Shows a vertical list in a RecyclerView. onCreateView inflates the tab layout, keeps its ad
 * view, and fills the list with a fixed set of Info entries through an AnimalAdapter. onCreate
 * reads an integer from the arguments bundle under ARGS_INSTANCE into mInt. onAttach keeps the
 * host as the navigation callback when the host implements FragmentNavigation. The class is open,
 * so subclasses inherit this lifecycle.
 */
package com.alveno.kudo.wifimienphifree.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.gms.ads.AdView
import com.alveno.kudo.wifimienphifree.AnimalAdapter
import com.alveno.kudo.wifimienphifree.Info
import com.alveno.kudo.wifimienphifree.R

/**
 * Fragment Used For each of the bottom tabs
 */
 open class ListFragment : Fragment() {

    /**
     * Instance number read from the arguments in onCreate; it stays 0 when the fragment has no
     * arguments.
     */
    internal var mInt: Int = 0
    /**
     * Filled only by addAnimals, which appends on every call, so calling it twice leaves each name
     * in the list twice.
     */
    val animals: ArrayList<String> = ArrayList()
    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView: AdView
    /**
     * Set only in onAttach, and only when the host context implements FragmentNavigation;
     * otherwise reading it throws UninitializedPropertyAccessException.
     */
    lateinit var mFragmentNavigation: FragmentNavigation
    fun addAnimals(){
        this.animals.add("dog")
        this.animals.add("cat")
        this.animals.add("owl")
        this.animals.add("cheetah")
        this.animals.add("raccoon")
        this.animals.add("bird")
        this.animals.add("snake")
        this.animals.add("lizard")
        this.animals.add("hamster")
        this.animals.add("bear")
        this.animals.add("lion")
        this.animals.add("tiger")
        this.animals.add("horse")
        this.animals.add("frog")
        this.animals.add("fish")
        this.animals.add("shark")
        this.animals.add("turtle")
        this.animals.add("elephant")
        this.animals.add("cow")
        this.animals.add("beaver")
        this.animals.add("bison")
        this.animals.add("porcupine")
        this.animals.add("rat")
        this.animals.add("mouse")
        this.animals.add("goose")
        this.animals.add("deer")
        this.animals.add("fox")
        this.animals.add("moose")
        this.animals.add("buffalo")
        this.animals.add("monkey")
        this.animals.add("penguin")
        this.animals.add("parrot")
    }
    /**
     * Put initialisation like working with bundles inside here
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //handle any bundle data
        if (arguments != null) {
            // getInt returns 0 for a missing key, so mInt also ends up 0 when the arguments lack
            // ARGS_INSTANCE.
            mInt = arguments!!.getInt(ARGS_INSTANCE)
        }
    }
    /**
     * Inflate views and return
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_tab1, container, false)
        val context = inflater.context
        if(rootView != null){
            mAdView = rootView.findViewById(R.id.adView)
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.population_recycler_view)
            // Set the Layout Manager

            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Call the Divider Item Decorator
            recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            // initialise the list
            val population = ArrayList<Info>()
            // The list is rebuilt on every onCreateView, so a recreated view gets a fresh list
            // with the same fixed entries.
            population.add(Info("password", "Hot"))
            population.add(Info("12345678", "Hot"))
            population.add(Info("123456789", "Hot"))
            population.add(Info("012345679", "Hot"))
            population.add(Info("1234567890", "Hot"))
            population.add(Info("hoilamgi", "Hot"))
            population.add(Info("emkhongbiet", "Hot"))
            population.add(Info("tu0den9", "Hot"))
            population.add(Info("khongcopass", "Hot"))
            population.add(Info("66666666", "Hot"))
            population.add(Info("88888888", "Hot"))
            population.add(Info("6868686868", "Hot"))
            population.add(Info("8686868686", "Hot"))
            // Create the Adapter
            val adapter = AnimalAdapter(population)

            // Set the Adapter
            recyclerView.adapter = adapter
        }
        return rootView
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any other kind of context leaves mFragmentNavigation unset.
        if (context is FragmentNavigation)
            mFragmentNavigation = context

    }

    /**
     * Contract a host implements so a fragment can ask it to show another fragment through
     * pushFragment.
     */
    interface FragmentNavigation {

        fun pushFragment(fragment: Fragment)

    }

    /**
     * ARGS_INSTANCE is the bundle key that onCreate reads, so whoever builds the arguments must
     * store the integer under this same key.
     */
    companion object {
        /**
         * Argument Key for Instance variable. Just used to pass data to new instances
         */
        val ARGS_INSTANCE = "com.ncapdevi.sample.argsInstance"
    }
}
