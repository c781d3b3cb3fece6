/*
 * A signup form fragment that reuses the zip-code layout to collect a birth year and check it. The
 * host must pass a Field through setField before onCreateView runs, because the label and the
 * required marker are read from it only there. A caller then invokes validateData, which reads the
 * typed text, stores it and switches the error styling on or off. After that, getBirthYear returns
 * the stored text.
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

class BirthYearFragment : Fragment() {
    private var label: String? = null
    private var year: String? = null
    private lateinit var fragmentZipcodeBinding: FragmentZipcodeBinding
    /**
     * Stays null until setField is called; while null, the label is blank and validateData always
     * returns true.
     */
    private var field: Field? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentZipcodeBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_zipcode, container, false)

        lifecycleScope.launch {

            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
            }
        }

        fragmentZipcodeBinding.tvZipCode.text = label
        fragmentZipcodeBinding.tvZipCodeError.text = "Birth Year is a required field"

        // The field label overwrites the text set just above; a required field with label X shows
        // "X *".
        fragmentZipcodeBinding.tvZipCode.text = field?.label
        if (field?.required == true)
            fragmentZipcodeBinding.tvZipCode.text = "${field?.label} *"

        return fragmentZipcodeBinding.root
    }

    fun validateData(): Boolean {
        var flag = true
        // Clearing the error state first removes a stale error from an earlier call, and an
        // optional field then stays in the valid state.
        updateBirthYearValidation(true)

        // The text is stored even when it fails the check, so getBirthYear returns whatever was
        // typed at the last validation, or null before the first one.
        year = fragmentZipcodeBinding.etZipCode.text.toString().trim()
        if (field?.required == true) {
            // Only the length decides here: "1990" passes and "199" fails.
            if (year?.length == 4) {
                updateBirthYearValidation(true)
            } else {
                updateBirthYearValidation(false)
                flag = false
            }
        }

        return flag
    }

    /**
     * Switches the label colour, error icon, error text and input border together, so the four
     * never disagree.
     */
    private fun updateBirthYearValidation(isValid: Boolean) {
        if (isValid) {
            fragmentZipcodeBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(), com.renlelix.common.R.color.lightGrey
                )
            )
            fragmentZipcodeBinding.imgZipCodeError.visibility = View.GONE
            fragmentZipcodeBinding.tvZipCodeError.visibility = View.GONE
            fragmentZipcodeBinding.etZipCode.background = ContextCompat.getDrawable(
                requireContext(), com.renlelix.common.R.drawable.border_input_box
            )
        } else {
            fragmentZipcodeBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(), com.renlelix.common.R.color.error
                )
            )
            fragmentZipcodeBinding.imgZipCodeError.visibility = View.VISIBLE
            fragmentZipcodeBinding.tvZipCodeError.visibility = View.VISIBLE
            fragmentZipcodeBinding.etZipCode.background = ContextCompat.getDrawable(
                requireContext(), com.renlelix.common.R.drawable.border_input_box_error
            )
        }
    }

    fun getBirthYear() = year

    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    override fun onDestroyView() {
        fragmentZipcodeBinding.unbind()
        super.onDestroyView()
    }
}
