/*
 * Shows a settings screen listing every notification group from the shared main data as a switch
 * row, and toggling a row subscribes or unsubscribes that group through APIUtil. onCreateView
 * builds the binding and starts collecting app settings, and onViewCreated then fills in the rows,
 * so the binding must exist before either uses it. The settings collector and setNotifications
 * share textColor and mainHeadingFont, so rows get their colour whether settings arrive before or
 * after the rows are built. The host activity is kept from onAttach so the back button can be
 * shown on resume and hidden on destroy.
 */
package com.zalnevan

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.SettingsMenuAdapter
import com.embtv.WGLRStream.R
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentNotificationsBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.objects.SettingsDataManager
import com.utils.APIUtil
import com.utils.Util
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import androidx.core.view.children

class NotificationsFragment : Fragment(), SettingsMenuAdapter.ItemClickListener {
    private lateinit var fragmentNotificationsBinding: FragmentNotificationsBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Assigned only inside the settings collector, just before that block reads it, so it is never
     * read uninitialised.
     */
    lateinit var mainHeadingFont: String
    /**
     * Cast to a nullable type in onAttach, so a null activity is allowed but a host of any other
     * class throws ClassCastException.
     */
    private var activity: TabBarActivity? = null
    private var signupFooter: String? = null

    /**
     * Stays empty until the first settings emission, and setNotifications skips colouring while it
     * is empty because Color.parseColor throws on a string it can't parse.
     */
    var textColor : String = ""


    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = getActivity() as TabBarActivity?
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // A new manager and binding are made for each view, and both must exist before the
        // coroutine and click listener below touch them.
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentNotificationsBinding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_notifications, container, false
        )

        // Each settings emission recolors the binding, the title and the group rows already
        // built, and stores the heading font and text color for rows built later.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                    // Until the settings are stored every value reads "", which parses as no colour.
                    ?.filter { it.generalContentBackgroundColor.isNotEmpty() }
                    ?.collectLatest {
                fragmentNotificationsBinding.mainBackgroundColor =
                        Color.parseColor(it.generalContentBackgroundColor)
                fragmentNotificationsBinding.mainTextColor =
                        Color.parseColor(it.generalDefaultTextColor)
                mainHeadingFont = it.generalHeadingFont
                textColor = it.generalDefaultTextColor

                fragmentNotificationsBinding.tvTitle.setTypeface(
                        TextFontEnum.create(mainHeadingFont, requireContext()), Typeface.BOLD
                )
                // Recolours the rows setNotifications has already added. Each row must contain
                // tvGroupTitle, or the !! throws.
                fragmentNotificationsBinding.listGroups.children.forEach { row ->
                    row.findViewById<AppCompatTextView>(com.renlelix.common.R.id.tvGroupTitle)!!.setTextColor(Color.parseColor(textColor))
                }
            }
        }

        // Opens the system app details screen for this app's package; NEW_TASK lets it start as
        // its own task.
        fragmentNotificationsBinding.btNotificationSettings.setOnClickListener {
            Util.logFirebaseEvent("notification_settings_opened", requireContext())

            val intent = Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireActivity().packageName, null)
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

        }

        // A null footer anywhere in the chain leaves the second description empty.
        signupFooter = SettingsDataManager.getMainData()?.legal?.signupFooter
        fragmentNotificationsBinding.tvDescription2.text = signupFooter


        return fragmentNotificationsBinding.root
    }

    override fun onResume() {
        super.onResume()
        activity?.showBackButton()
    }

    override fun onDestroy() {

        super.onDestroy()
        activity?.hideBackButton()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a context the prefs are null, and null == false is false, so no group is
        // auto-subscribed.
        val sharedPreferences = context?.getSharedPreferences("exo", Context.MODE_PRIVATE)
        // A group whose id is not yet a key in "exo" is subscribed now. For example, group id 7
        // with no "7" entry triggers endPointSubscribe.
        SettingsDataManager.getMainData()?.let {
            it.notifications?.forEach { group ->
                if (sharedPreferences?.contains(group.id.toString()) == false) {
                    APIUtil.util.endPointSubscribe(group, requireContext())
                }
            }
        }
        setTextWithSpan(
                fragmentNotificationsBinding.tvDescription,
                getString(com.renlelix.common.R.string.notificationsDesc1),
                getString(com.renlelix.common.R.string.notificationsDesc2)
        )
        // Rows are built on each new view, and each view has a fresh listGroups, so rows never
        // stack up.
        setNotifications()
        // Only a list that is present and empty hides the second subtitle and description. A null
        // list leaves them shown.
        if ((SettingsDataManager.getMainData()?.notifications?.isEmpty()) == true) {
            fragmentNotificationsBinding.tvDescription2.visibility=View.GONE
            fragmentNotificationsBinding.tvSubTitle2.visibility=View.GONE
        }

        Util.logFirebaseEvent("view_notifications", requireContext())


    }

    // adds a switch row for every notification group
    private fun setNotifications() {
        SettingsDataManager.getMainData()?.notifications?.forEach {
            // Inflated without a parent, so the layout params set below are the row's only params.
            val view = layoutInflater.inflate(com.renlelix.common.R.layout.notification_group_item, null)
            val groupSwitch = view.findViewById<Switch>(R.id.switch1)!!
            val groupTitle = view.findViewById<AppCompatTextView>(com.renlelix.common.R.id.tvGroupTitle)!!
            groupTitle.text = it.name
            if (textColor.isNotEmpty()) {
                groupTitle.setTextColor(Color.parseColor(textColor))
            }

            // The stored state is applied before the listener is attached, so restoring it fires
            // no subscribe or unsubscribe call.
            groupSwitch.isChecked = Util.getNotifGroupStatus(it.id.toString(), requireContext())
            groupSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    Toast.makeText(activity, "${it.name} - Enabled", Toast.LENGTH_SHORT).show()
                    // Subscribing needs the host activity as context, so it is skipped when the
                    // fragment has none.
                    activity?.let { host -> APIUtil.util.endPointSubscribe(it, host) }

                    // Every whitespace character is stripped from the name, so "Breaking News"
                    // logs as "subscribed_BreakingNews_notification".
                    Util.logFirebaseEvent(
                        "subscribed_${it.name.replace("\\s".toRegex(), "")}_notification",
                        requireContext()
                    )
                } else {
                    Toast.makeText(activity, "${it.name} - Disabled", Toast.LENGTH_SHORT).show()
                    // Unsubscribing passes the ARN stored for this group's id, as read by
                    // Util.getNotifGroupARN.
                    APIUtil.util.endPointUnsubscribe(
                        it, requireContext(),
                        Util.getNotifGroupARN(it.id.toString(), requireContext())
                    )

                    Util.logFirebaseEvent(
                        "unsubscribed_${it.name.replace("\\s".toRegex(), "")}_notification",
                        requireContext()
                    )
                }
            }

            val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes raw pixels, so the 16 px gap above and below each row varies in
            // size with screen density.
            layoutParams.setMargins(0, 16, 0, 16)
            view.layoutParams = layoutParams
            fragmentNotificationsBinding.listGroups.addView(view)
        }

    }


    // bolds spanText.length characters starting at "all" in text
    private fun setTextWithSpan(textView: TextView, text: String, spanText: String) {
        val boldSpan = StyleSpan(Typeface.BOLD)
        val spannableString = SpannableStringBuilder(text)

        // The first "all" in the text marks the start. With text "Get all updates" and spanText
        // "all updates", the bold range is 4 to 15.
        val startIndex = text.indexOf("all")
        val endIndex = startIndex + spanText.length

        spannableString.setSpan(
                boldSpan,
                startIndex,
                endIndex,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )

        textView.text = spannableString
    }


    /**
     * Unbinds before super so the binding releases its views while they still exist.
     */
    override fun onDestroyView() {

        fragmentNotificationsBinding.unbind()
        super.onDestroyView()
    }

    /**
     * Shows the clicked label as a toast. Matching is exact, so a null or unlisted label only gets
     * the toast.
     */
    override fun onItemClick(label: String?, position: Int) {
        Toast.makeText(activity, label, Toast.LENGTH_SHORT).show()

        when (label) {
            "Streaming" -> {

            }
            "My Profile" -> {

            }
            "Manage Listings" -> {

            }
            "Notifications" -> {

            }
            "About" -> {

            }
            "Sign In" -> {


            }
            "Sign Out" -> {

            }
        }
    }
}
