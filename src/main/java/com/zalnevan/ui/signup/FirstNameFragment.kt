/*
 * Shows a labelled first-name input in a sign-up form and checks it. A parent calls setField
 * before the view is created so the label can be built from the field. Later it calls
 * validateData, which reads and trims the input and switches error styling, and then getFirstName
 * returns the stored text.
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
import com.renlelix.common.databinding.FragmentFnameBinding
import com.renlelix.common.models.Field
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class FirstNameFragment : Fragment() {
    /**
     * Stays null until validateData first runs, then holds the trimmed input.
     */
    private var fname: String? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private lateinit var fragmentFnameBinding: FragmentFnameBinding
    /**
     * Read while the view is built, so a field set later does not change the label already shown.
     */
    private var field: Field? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        fragmentFnameBinding = DataBindingUtil.inflate(
            inflater,
            com.embtv.WGLRStream.R.layout.fragment_fname,
            container,
            false
        )

        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
            }
        }

        fragmentFnameBinding.tvFirstName.text = field?.label

        // For a required field labelled "Name", the label becomes "Name *".
        if (field?.required == true) {
            fragmentFnameBinding.tvFirstName.text = "${field?.label} *"
        }

        return fragmentFnameBinding.root
    }

    /**
     * Styling is reset to normal first so an earlier error clears. Only a required field can fail,
     * so an optional one always returns true even when it is empty. For example, input "  " trims
     * to length 0 and fails when the field is required.
     */
    fun validateData(): Boolean {
        updateFNameValidation(true)
        var isValidated = true
        fname =
            fragmentFnameBinding.etFirstName.text.toString().trim()
        if (field?.required == true) {
            if (fname?.length == 0) {
                isValidated = false
                updateFNameValidation(false)
            } else {
                updateFNameValidation(true)
            }
        }
        return isValidated
    }

    /**
     * true applies the grey label and normal border and hides both error views, and false applies
     * the error colour and border and shows them.
     */
    private fun updateFNameValidation(result: Boolean) {
        if (result) {
            fragmentFnameBinding.tvFirstName.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.lightGrey
                )
            )
            fragmentFnameBinding.imgFirstNameError.visibility = View.GONE
            fragmentFnameBinding.tvFirstNameError.visibility = View.GONE
            fragmentFnameBinding.etFirstName.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_input_box
            )
        } else {
            fragmentFnameBinding.tvFirstName.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.error
                )
            )
            fragmentFnameBinding.imgFirstNameError.visibility = View.VISIBLE
            fragmentFnameBinding.tvFirstNameError.visibility = View.VISIBLE
            fragmentFnameBinding.etFirstName.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.border_input_box_error
            )
        }
    }

    /**
     * Returns null if validateData has not been called yet.
     */
    fun getFirstName(): String? {
        return fname
    }

    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    override fun onDestroyView() {
        // The binding is lateinit, so this assumes onCreateView ran first.
        fragmentFnameBinding.unbind()
        super.onDestroyView()
    }
}
