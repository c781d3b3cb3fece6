/*
 * Shows a password input for sign-up, labelled from a Field given through setField before
 * onCreateView, and tints the text input's end icon with mainAccentColorString. validateData reads
 * and trims the text into pwd, checks it and, on failure, shows a message through
 * updatePwdValidation. getPassword then returns what was read.
 */
package com.zalnevan.ui.signup

import android.graphics.Color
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
import com.renlelix.common.databinding.FragmentPasswordBinding
import com.renlelix.common.models.Field

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class PasswordFragment : Fragment() {

    private lateinit var fragmentPasswordBinding: FragmentPasswordBinding
    private var field: Field? = null
    private var pwd: String? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Being lateinit, this must be assigned before onCreateView runs, or reading it there throws;
     * Color.parseColor also throws for a string it does not recognise as a color.
     */
    lateinit var mainAccentColorString: String

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentPasswordBinding = DataBindingUtil.inflate(inflater, com.embtv.WGLRStream.R.layout.fragment_password, container, false)

        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest { }
        }

            // endIconDrawable may be null, in which case no tint is applied.
            fragmentPasswordBinding.layoutTextInput.endIconDrawable?.setTint(
                Color.parseColor(
                    mainAccentColorString
                )
            )

        fragmentPasswordBinding.tvPassword.text = field?.label
        if(field?.required==true){
            fragmentPasswordBinding.tvPassword.text = "${field?.label} *"
        }
        return fragmentPasswordBinding.root
    }

    /**
     * Resets the styling first, then for required fields checks emptiness before length. So ""
     * reports the required message, "abc12" (5 characters after trimming) reports the length
     * message, and "abc123" passes; optional fields accept anything, including short input.
     */
    fun validateData(): Boolean {
        updatePwdValidation(true, null)
        pwd = fragmentPasswordBinding.etPassword.text.toString().trim()
        if(field?.required==true){
            if(pwd.isNullOrEmpty()){
                updatePwdValidation(false, "Password is a required field")
                return false
            }else if(pwd!!.length<6){
                updatePwdValidation(false, "Password Must be at least 6 letters or numbers")
                return false
            }
        }
        return true
    }

    /**
     * Only the failing branch writes the message text; the passing branch hides the message view
     * instead, leaving its old text in place.
     */
    private fun updatePwdValidation(isValid: Boolean, message: String?) {
        if (isValid) {
            fragmentPasswordBinding.tvPassword.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.lightGrey
                )
            )
            fragmentPasswordBinding.imgPwdError.visibility = View.GONE
            fragmentPasswordBinding.tvPwdError.visibility = View.GONE
            fragmentPasswordBinding.etPassword.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box)
        } else {
            fragmentPasswordBinding.tvPassword.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.error
                )
            )
            fragmentPasswordBinding.imgPwdError.visibility = View.VISIBLE
            fragmentPasswordBinding.tvPwdError.visibility = View.VISIBLE
            fragmentPasswordBinding.tvPwdError.text = message
            fragmentPasswordBinding.etPassword.background = ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box_error)
        }
    }

    /**
     * Returns the trimmed text from the last validateData call, so leading or trailing spaces
     * typed by the user are dropped, or null before the first call.
     */
    fun getPassword(): String? {
        return pwd
    }

    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    override fun onDestroyView() {
        fragmentPasswordBinding.unbind()
        super.onDestroyView()
    }
}
