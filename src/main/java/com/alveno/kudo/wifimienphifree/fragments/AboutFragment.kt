/*
 * Builds an about screen by inflating a layout, loading a banner ad into it, and then appending a
 * page made with the AboutPage library. The page lists the version, the app name, an email
 * contact, a share action, a Play Store rating link and a privacy-policy link. Each entry is an
 * Element that carries the intent fired when it is tapped. Before any of this, onAttach keeps the
 * host as FragmentNavigation if it implements that interface, and onCreate reads an integer from
 * the arguments bundle.
 */
package com.alveno.kudo.wifimienphifree.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ShareActionProvider
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.alveno.kudo.wifimienphifree.R

import mehdi.sakout.aboutpage.AboutPage
import mehdi.sakout.aboutpage.Element

class AboutFragment : Fragment() {
    private var mShareActionProvider: ShareActionProvider? = null
    /**
     * Assigned only inside onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView: AdView

    /**
     * Stays 0 when the fragment has no arguments, or when the bundle lacks the ARGS_INSTANCE key,
     * because getInt defaults to 0.
     */
    internal var mInt: Int = 0
    val animals: ArrayList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_about, container, false)
        // Inside apply, findViewById and this refer to the inflated view, which later receives the
        // about page as a child.
        view?.apply {

            val context = inflater.context
            mAdView = findViewById(R.id.adView)
            // Each registered test device receives test ads instead of live ones.
            val adRequest = AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("813C18905CCED9E807A07E2A9E36FD3D")
                    .addTestDevice("8A974DFA70D124358B9EFB7FC3CBB765")
                    .addTestDevice("AC9C035F41B1681DB285F3A5B66A0AB4")
                    .addTestDevice("4AE55875140351777F72C22317032077")
                    .build()
            mAdView.loadAd(adRequest)

            val element = Element().setTitle(getString(R.string.app_name))

            val emailElement = Element()
            emailElement.setTitle(getString(R.string.email_title))
            emailElement.setIconDrawable(R.drawable.about_icon_email)
            emailElement.setIconTint(R.color.about_item_icon_color)
            // This variable is reused: it first holds the email chooser and is then rebound to a
            // new share intent. emailElement keeps the email intent because setIntent receives it
            // before the rebinding.
            var intent = Intent(android.content.Intent.ACTION_SEND)
            // The message/rfc822 type narrows the candidate apps to ones that handle mail.
            intent.type = "message/rfc822"
            intent.putExtra(android.content.Intent.EXTRA_EMAIL, arrayOf(""))
            // The app's address goes in BCC, while the To field is a one-element array holding an
            // empty string.
            intent.putExtra(android.content.Intent.EXTRA_BCC, arrayOf(getString(R.string.email)))
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject))
            intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body))
            try {
                // The chooser wraps the intent so the user picks an app each time rather than a
                // default being used.
                intent = Intent.createChooser(intent, "Gửi mail...")
            } catch (ex: android.content.ActivityNotFoundException) {
                Toast.makeText(context, "Không có ứng dụng gửi mail nào trong máy của bạn.",
                        Toast.LENGTH_SHORT).show()
            }
            emailElement.setIntent(intent)

            var shareElement = Element()
            shareElement.setTitle(getString(R.string.share_title))
            shareElement.setIconDrawable(R.drawable.about_icon_facebook)
            shareElement.setIconTint(R.color.about_item_icon_color)
            // A new plain-text ACTION_SEND intent that carries the same subject and body as the
            // email.
            intent = Intent(android.content.Intent.ACTION_SEND)
            intent.type = "text/plain"

            val shareBody = getString(R.string.body)
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                    getString(R.string.subject))
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody)

            try {
                intent = Intent.createChooser(intent, "Chia sẻ")
            } catch (ex: android.content.ActivityNotFoundException) {
                Toast.makeText(context, "Không có ứng dụng nào trong máy của bạn.",
                        Toast.LENGTH_SHORT).show()
            }
            shareElement.setIntent(intent)

            val privacyElement = Element()
            privacyElement.setTitle("Privacy policy (Chính sách)")
            privacyElement.setIconDrawable(R.drawable.about_icon_link)
            privacyElement.setIconTint(R.color.about_item_icon_color)
            privacyElement.setValue("Chính sách sử dụng")
            val uri = Uri.parse("https://privacy.example/")
            // ACTION_VIEW on an https URI opens it in whichever app handles web links, usually a
            // browser.
            privacyElement.setIntent(Intent(Intent.ACTION_VIEW, uri))

            (this as ViewGroup).addView(AboutPage(context)
                    .isRTL(false)
                    .addItem(Element().setTitle(getString(R.string.version)))
                    .addItem(element)
                    .addGroup(getString(R.string.connect_with_us))
                    .addItem(emailElement)
                    .addItem(shareElement)
                    .addGroup(getString(R.string.rate_with))
                    .addPlayStore(getString(R.string.add_play_store))
                    .addItem(privacyElement)
                    .setDescription(getString(R.string.set_description))
                    .create())
            // Returns the inflated view with the AboutPage view added. The cast requires the
            // layout root to be a ViewGroup.
            return this
        }
        // Reached only if inflation returned null.
        return null
    }

    /**
     * Set only when the host implements FragmentNavigation; otherwise any access throws.
     */
    lateinit var mFragmentNavigation: FragmentNavigation

    interface FragmentNavigation {
        fun pushFragment(fragment: Fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null)
            mInt = args.getInt(ARGS_INSTANCE)
    }

    companion object {
        val ARGS_INSTANCE = "com.ncapdevi.sample.argsInstance"
    }

    private fun setShareIntent(shareIntent: Intent) {
        if (mShareActionProvider != null) {
            mShareActionProvider!!.setShareIntent(shareIntent)
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface is ignored, which leaves
        // mFragmentNavigation uninitialized.
        if (context is FragmentNavigation) {
            mFragmentNavigation = context
        }
    }

}
