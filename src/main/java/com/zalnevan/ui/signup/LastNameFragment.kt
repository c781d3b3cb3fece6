/*
 * Shows a last-name input for sign-up, labelled from a Field that setField must supply before
 * onCreateView runs, because the label and the required marker are read only there. A host calls
 * validateData, which reads the trimmed text into lName and restyles the row through
 * updateLNameValidation. The host then reads the result with getLastName.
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

import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.databinding.FragmentLnameBinding
import com.renlelix.common.models.Field

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class LastNameFragment : Fragment() {

    private lateinit var fragmentLnameBinding: FragmentLnameBinding
    private var field: Field? = null
    private var lName: String? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentLnameBinding = DataBindingUtil.inflate(inflater, com.embtv.WGLRStream.R.layout.fragment_lname, container, false)

        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { }
        }

        // With no field set, the label text is null and validateData treats the input as optional.
        fragmentLnameBinding.tvLastName.text = field?.label
        if(field?.required==true){
            fragmentLnameBinding.tvLastName.text = "${field?.label} *"
        }
        return fragmentLnameBinding.root
    }

    /**
     * Clears any earlier error styling first. It fails only when the field is required and the
     * trimmed text is empty, so three typed spaces become "" and fail, while optional fields
     * always pass; lName is overwritten on every call, including failing ones.
     */
    fun validateData(): Boolean {
        updateLNameValidation(true)
        lName = fragmentLnameBinding.etLastName.text.toString().trim()
        if(field?.required==true){
            if(lName.isNullOrEmpty()){
                updateLNameValidation(false)
                return false
            }
            updateLNameValidation(true)
        }
        return true
    }

    /**
     * Switches the label color, the error icon, the error message visibility and the input border
     * between the normal and error looks. Both branches set every one of these, so repeated calls
     * leave no leftover styling.
     */
    private fun updateLNameValidation(isValid: Boolean) {
        if (isValid) {
            fragmentLnameBinding.tvLastName.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.lightGrey
                )
            )
            fragmentLnameBinding.imgLastNameError.visibility = View.GONE
            fragmentLnameBinding.tvLastNameError.visibility = View.GONE
            fragmentLnameBinding.etLastName.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box)
        } else {
            fragmentLnameBinding.tvLastName.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.error
                )
            )
            fragmentLnameBinding.imgLastNameError.visibility = View.VISIBLE
            fragmentLnameBinding.tvLastNameError.visibility = View.VISIBLE
            fragmentLnameBinding.etLastName.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box_error)
        }
    }


    /**
     * Returns the value captured by the last validateData call, or null if it has never run.
     */
    fun getLastName(): String? {
        return lName
    }

    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    override fun onDestroyView() {
        fragmentLnameBinding.unbind()
        super.onDestroyView()
    }
}
