/*
 * A signup form fragment that shows one email input and checks the address in two ways. Its label
 * and required flag come from a Field passed to setField. When the input loses focus,
 * checkEmailAPI asks a remote service whether the address is taken and stores the answer in
 * isEmailValid. validateData later combines that flag with local emptiness and format checks, and
 * updateEmailValidation draws the neutral, success or error state. validateData reads the lateinit
 * binding, so onCreateView must have run first.
 */
package com.zalnevan.ui.signup

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.embtv.WGLRStream.R
import com.tordavex.ServiceBuilder
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentEmailBinding
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.BaseResponse
import com.renlelix.common.models.Field
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.renlelix.common.R as CommonR

class EmailFragment : Fragment() {

    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    /**
     * Holds the last remote availability answer; it starts true so validateData passes this part
     * when no check has run yet.
     */
    var isEmailValid = true

    /**
     * Only validateData writes this, storing the trimmed input; other classes can read it but not
     * set it.
     */
    var email: String? = null
        private set

    private lateinit var fragmentEmailBinding: FragmentEmailBinding
    /**
     * Must be set through setField before onCreateView, because the label and required marker are
     * read from it only there.
     */
    private var field: Field? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager =
            AppSettingsDataStoreManager(requireContext())

        // This local binding shadows the property until it is assigned to it below.
        val fragmentEmailBinding =
            DataBindingUtil.inflate<FragmentEmailBinding>(
                inflater,
                R.layout.fragment_email,
                container,
                false
            )

        // Collects the settings flow with an empty body, so every value is read and dropped;
        // lifecycleScope cancels it when the fragment is destroyed, not when only its view is.
        lifecycleScope.launch {
            appSettingsDataStoreManager
                ?.getAppSettingsFromDataStore()
                ?.collectLatest { }
        }

        this.fragmentEmailBinding = fragmentEmailBinding

        fragmentEmailBinding.tvEmail.text = field?.label
        // A required field gets a trailing marker, so a label "Email" is shown as "Email *".
        if (field?.required == true) {
            fragmentEmailBinding.tvEmail.text = field?.label + " *"
        }
        // Losing focus starts a remote check of the trimmed text, whether or not it is empty or
        // well formed.
        fragmentEmailBinding.etEmail.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val emailInput = this.fragmentEmailBinding.etEmail.text.toString().trim()
                checkEmailAPI(emailInput)
            }
        }
        return fragmentEmailBinding.root
    }

    /**
     * Resets the visuals to neutral first, then starts from the remote result. Emptiness and
     * format are checked only for a required field, so an optional field passes with any text
     * unless the last remote check marked it taken.
     */
    fun validateData(): Boolean {
        updateEmailValidation(1, null)
        var isValid = isEmailValid
        email = fragmentEmailBinding.etEmail.text.toString().trim()

        if (field?.required == true) {
            if (email.isNullOrEmpty()) {
                updateEmailValidation(3, "Email is a required field")
                isValid = false
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email!!).matches()) {
                updateEmailValidation(3, "Enter a valid Email")
                isValid = false
            }
        }

        return isValid
    }


    private fun checkEmailAPI(email: String) {
        // The ActualID string resource is sent together with the email in the availability
        // request.
        val apiInterface = ServiceBuilder.buildService(APIInterface::class.java, 3)
        val actId = requireContext().getString(R.string.ActualID)

        // API Call for Email
        val responseCall = apiInterface.checkUserName(
            actId, email
        )
        // Reset before enqueueing so that only this call's answer can mark the address as taken.
        isEmailValid = true
        responseCall.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(
                call: Call<BaseResponse>,
                response: Response<BaseResponse>,
            ) {
                // The user left the screen before the answer came: there is nothing to show it on.
                if (view == null) return
                val body = response.body()
                // Marks the address as taken only for a non-null body with status "success" whose
                // data is not new; any other response keeps isEmailValid true and shows it as
                // available.
                if (body != null && body.status == "success" && !body.data!!.isNew()) {
                    isEmailValid = false
                }
                if (isEmailValid) {
                    updateEmailValidation(2, "Email is available")
                } else {
                    updateEmailValidation(3, "Email already exists")
                }
            }

            // On a network failure only a toast with the error text is shown; isEmailValid stays
            // true from the reset above.
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                if (view == null) return
                Toast.makeText(
                    activity,
                    t.message.toString(),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }


    /**
     * A flag of 1 restores the grey label and plain border and hides the icon and message, 2 draws
     * the green success state with the message, and any other value draws the red error state;
     * callers pass 3 for errors.
     */
    private fun updateEmailValidation(flag: Int, message: String?) {
        if (flag == 1) {
            fragmentEmailBinding.tvEmail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    CommonR.color.lightGrey
                )
            )
            fragmentEmailBinding.imgEmailError.visibility = View.GONE
            fragmentEmailBinding.tvEmailError.visibility = View.GONE
            fragmentEmailBinding.etEmail.background = ContextCompat.getDrawable(
                requireContext(), CommonR.drawable.border_input_box
            )
        } else if (flag == 2) {
            fragmentEmailBinding.tvEmail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    CommonR.color.green
                )
            )
            fragmentEmailBinding.imgEmailError.visibility = View.VISIBLE
            fragmentEmailBinding.imgEmailError.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(), CommonR.drawable.ic_account_music
                )
            )
            fragmentEmailBinding.tvEmailError.visibility = View.VISIBLE
            fragmentEmailBinding.tvEmailError.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    CommonR.color.green
                )
            )
            fragmentEmailBinding.tvEmailError.text = message
            fragmentEmailBinding.etEmail.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    CommonR.drawable.border_input_box_green
                )
        } else {
            fragmentEmailBinding.tvEmail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    CommonR.color.error
                )
            )
            fragmentEmailBinding.imgEmailError.visibility = View.VISIBLE
            fragmentEmailBinding.imgEmailError.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    CommonR.mipmap.remove_red
                )
            )
            fragmentEmailBinding.tvEmailError.visibility = View.VISIBLE
            fragmentEmailBinding.tvEmailError.text = message
            fragmentEmailBinding.tvEmailError.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    CommonR.color.error
                )
            )
            fragmentEmailBinding.etEmail.background = ContextCompat.getDrawable(
                requireContext(),
                CommonR.drawable.border_input_box_error
            )
        }
    }


    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    /**
     * Unbinds before the superclass tears the view down.
     */
    override fun onDestroyView() {
        fragmentEmailBinding.unbind()
        super.onDestroyView()
    }
}
