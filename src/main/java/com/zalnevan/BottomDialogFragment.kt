/*
 * Shows the navigation menu as a bottom sheet and styles it from the stored app settings.
 * onCreateView inflates the binding, starts a coroutine that restyles the card, label font and
 * close icon on every settings emission, and observes the host activity's option items to rebuild
 * the list adapter. onActivityCreated makes the close row dismiss the sheet, onStart pins it
 * expanded at full width, and onDestroy calls setOpen(false) on the host. The host must be a
 * TabBarActivity, since each `as` cast throws otherwise.
 */
package com.zalnevan

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.meldeto.MenuInfoAdapter
import com.embtv.WGLRStream.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.BottomSheetLayoutFragmentBinding
import com.renlelix.common.enums.TextFontEnum
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class BottomDialogFragment : BottomSheetDialogFragment() {

    lateinit var bottomSheetLayoutFragmentBinding: BottomSheetLayoutFragmentBinding
    lateinit var menuFont: String
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    companion object {

        const val TAG = "BottomDialogFragment"

        // Creates a new instance of the fragment
        fun newInstance(context: Context): BottomDialogFragment {
            return BottomDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager= AppSettingsDataStoreManager(requireContext())
        // Declared outside the collector so the lambda writes a captured variable that keeps the
        // last emitted link colour.
        var menuSettingsLinkIconColor = ""

        bottomSheetLayoutFragmentBinding = DataBindingUtil.inflate<BottomSheetLayoutFragmentBinding>(inflater, R.layout.bottom_sheet_layout_fragment, container, false).apply {
         // Inside apply the receiver is the binding, so this resolves to the fragment's
         // lifecycleScope, and collection runs until the fragment itself is destroyed.
         lifecycleScope.launch {
            // collectLatest cancels an unfinished block when newer settings arrive, so the latest
            // emission wins; null settings turn every value into an empty string.
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { settings ->

                //Navigation Menu Options Item Color
                menuFont = settings?.menuSettingsFont?:""

                //Menu Item Color
                val linkIconColor =
                    settings?.menuSettingsLinkIconColor
                menuSettingsLinkIconColor = linkIconColor ?: ""

                // An empty colour (none in the settings) leaves the card and the close icon as
                // they are.
                val menuSettingsBackgroundColor = settings?.menuSettingsBackgroundColor ?: ""
                if (menuSettingsBackgroundColor.isNotEmpty()) {
                    // A value such as "#FF0000" parses; any non-empty string Color.parseColor
                    // cannot read throws here.
                    cardParent.setCardBackgroundColor(Color.parseColor(menuSettingsBackgroundColor))
                }

                // The font is applied on every emission, even when menuFont is empty.
                tvLabel.typeface = TextFontEnum.create(menuFont, requireContext())
                if (menuSettingsLinkIconColor.isNotEmpty()) {
                    close.setColorFilter(Color.parseColor(menuSettingsLinkIconColor))
                }
            }
         }
        }

        val tabBarActivity =  requireActivity() as TabBarActivity
        tabBarActivity.tabBarViewModel?.optionItems?.observe(viewLifecycleOwner) { listItems ->
            listItems?.let {
                // With no selected position the adapter stays null, and assigning null clears the
                // list.
                val selectedPosition = tabBarActivity.selectedposition
                val adapter = selectedPosition?.let { MenuInfoAdapter(requireActivity(),
                    com.renlelix.common.R.layout.nav_list_item, listItems, it) }
                // Item clicks go to the host activity.
                adapter?.setClickListener(tabBarActivity)
                bottomSheetLayoutFragmentBinding.navigationDrawerList.adapter = adapter
            }
        }


        return bottomSheetLayoutFragmentBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //--For Closing Dialogue
        bottomSheetLayoutFragmentBinding.closeLinear.setOnClickListener {
            this.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The fragment's view sits inside the dialog's sheet container, which carries the
        // BottomSheetBehavior that from() looks up.
        val view = requireView().parent as View

        val bottomSheetBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(view)
        bottomSheetBehavior.maxWidth = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With dragging off, swipes cannot collapse or hide the sheet.
        bottomSheetBehavior.isDraggable = false

    }

    override fun onDestroy() {
        val tabBarActivity = requireActivity() as TabBarActivity
        tabBarActivity.setOpen(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Releases the binding's links to the destroyed views.
        bottomSheetLayoutFragmentBinding.unbind()
        super.onDestroyView()
    }

}
