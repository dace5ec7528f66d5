/*
 * Shows a debug screen listing the app name, build details, Play Services version and
 * availability, and the device's maker and model. Its toolbar menu either shares that text as
 * plain text or asks the activity-shared RadioViewModel to play a live stream and then closes the
 * screen. The arrow icon also closes it through Back.
 */
package com.solsara.oneworldradio

import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.GoogleApiAvailability
import com.solsara.oneworldradio.radio.stream.StreamType

import dev.chrisbanes.insetter.applySystemWindowInsetsToMargin

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DebugFragment : Fragment(R.layout.debug) {

    /**
     * Koin's sharedViewModel returns the host activity's instance, not one owned by this fragment.
     */
    private val viewModel: RadioViewModel by sharedViewModel()

    /**
     * The screen slides in, and slides out towards the bottom.
     */
    init {
        enterTransition = Slide()
        exitTransition = Slide(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).applySystemWindowInsetsToMargin(top = true)
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.debug)
        requireView().findViewById<Toolbar>(R.id.toolbar).menu.setGroupVisible(R.id.group_streams, false)
        // Returns true for every item, even ids not matched below, so each click counts as
        // handled.
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_share -> shareDebugInfo()
                R.id.menu_stream_owr -> playLiveStream(StreamType.OneWorldRadio)
                R.id.menu_stream_daybreak -> playLiveStream(StreamType.DaybreakSessions)
            }
            true
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).navigationIcon = ResourcesCompat.getDrawable(
            resources,
            R.drawable.ic_baseline_keyboard_arrow_down_24,
            null
        )
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        requireView().findViewById<TextView>(R.id.debugView).text = generateDebugInfo()
    }

    /**
     * The safe call skips leaving when the fragment is no longer attached.
     */
    private fun playLiveStream(type: StreamType) {
        viewModel.playLiveStream(type)
        activity?.onBackPressed()
    }

    /**
     * Launches only if some installed activity accepts text/plain; otherwise the tap does nothing.
     */
    private fun shareDebugInfo() {
        val intent = ShareCompat.IntentBuilder.from(requireActivity())
            .setText(generateDebugInfo())
            .setType("text/plain")
            .intent
        if (intent.resolveActivity(requireContext().packageManager) != null) {
            startActivity(intent)
        }
    }

    /**
     * Rebuilt on each call, so the shared text matches the screen. append followed by two
     * appendLine calls puts one blank line after the name.
     */
    private fun generateDebugInfo() = buildString {
        append(getString(R.string.app_name))
        appendLine()
        appendLine()

        appendLine("Version: 2.3.3 (211011210)")
        appendLine("Application ID: com.solsara.oneworldradio")
        appendLine("Build type: release")
        appendLine()

        appendLine("Play Services")
        appendLine("Version: ${GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE}")
        // Prints the raw ConnectionResult code, where 0 means available.
        appendLine("Status: ${GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext())}")
        appendLine()

        appendLine("Device")
        appendLine("Manufacturer: ${Build.MANUFACTURER}")
        appendLine("Brand: ${Build.BRAND}")
        appendLine("Model: ${Build.MODEL}")

    }

}
