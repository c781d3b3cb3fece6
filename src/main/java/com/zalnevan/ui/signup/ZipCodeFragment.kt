/*
 * Shows a labelled zip code input, checks it on demand and exposes the trimmed value. setField
 * must be called before onCreateView, because the label and required marker are set only once,
 * there. validateData reads and trims the text and stores it for getZipCode. It also switches the
 * label color, error icon, error text and input border between normal and error looks. App
 * settings from the data store are bound into the layout while the fragment's lifecycle scope
 * runs.
 */
package com.zalnevan.ui.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.embtv.WGLRStream.R
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentZipcodeBinding
import com.renlelix.common.models.Field
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ZipCodeFragment : Fragment() {

    private lateinit var fragmentZipcodeBinding: FragmentZipcodeBinding
    private var zipcode: String? = null
    private var field: Field? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentZipcodeBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_zipcode,
                container,
                false
            )

        // Runs on the fragment's lifecycleScope, so each emitted settings value replaces the
        // binding's appSettings until that scope is cancelled.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.collectLatest { appSettings ->
                    fragmentZipcodeBinding.appSettings = appSettings
                }
        }

        // field is read only here, so a later setField call does not change the label; with no
        // field the label text is set to null.
        fragmentZipcodeBinding.tvZipCode.text = field?.label

        // Required fields get " *" appended; for example, the label "Zip Code" shows as "Zip Code
        // *".
        if (field?.required == true)
            fragmentZipcodeBinding.tvZipCode.text = "${field?.label} *"

        return fragmentZipcodeBinding.root
    }

    /**
     * Returns false only when the field is required and the trimmed input is empty; an optional or
     * missing field is always valid.
     */
    fun validateData(): Boolean {
        var isValid = true

        // Clears any earlier error look first, so an optional field or corrected input returns to
        // the normal style.
        updateZipCodeValidation(true)

        // Trimming makes input of only spaces count as empty; the stored value is what getZipCode
        // returns afterwards.
        zipcode = fragmentZipcodeBinding.etZipCode.text.toString().trim()

        if (field?.required == true) {
            if (zipcode?.isEmpty() == true) {
                isValid = false
                updateZipCodeValidation(false)
            } else {
                updateZipCodeValidation(true)
            }
        }

        return isValid
    }


    /**
     * Switches all four indicators together so they never disagree; requireContext throws if the
     * fragment is not attached.
     */
    private fun updateZipCodeValidation(isValid: Boolean) {
        if (isValid) {
            fragmentZipcodeBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.lightGrey
                )
            )
            fragmentZipcodeBinding.imgZipCodeError.visibility = View.GONE
            fragmentZipcodeBinding.tvZipCodeError.visibility = View.GONE
            fragmentZipcodeBinding.etZipCode.background = ContextCompat.getDrawable(
                requireContext(),
                com.renlelix.common.R.drawable.border_input_box
            )
        } else {
            fragmentZipcodeBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.error
                )
            )
            fragmentZipcodeBinding.imgZipCodeError.visibility = View.VISIBLE
            fragmentZipcodeBinding.tvZipCodeError.visibility = View.VISIBLE
            fragmentZipcodeBinding.etZipCode.background = ContextCompat.getDrawable(
                requireContext(),
                com.renlelix.common.R.drawable.border_input_box_error
            )
        }
    }

    /**
     * Null until validateData has run at least once.
     */
    fun getZipCode(): String? {
        return zipcode
    }

    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    override fun onDestroyView() {
        // Releases the binding's hold on the views as they are torn down; the lateinit binding is
        // reassigned on the next onCreateView.
        fragmentZipcodeBinding.unbind()
        super.onDestroyView()
    }

}
