package com.zalnevan.ui.signupconfirmation

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.tordavex.ServiceBuilder
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentSignupConfirmationBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.BaseResponse
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Last step of sign-up. Sends the typed activation code, the account id and the access token to
 * activate the user. Expects to be hosted by TabBarActivity.
 */
class SignUpConfirmationFragment : Fragment() {
    lateinit var mainHeadingFont: String
    private var activity: TabBarActivity? = null
    private var firstName: String? = null
    private var email: String? = null
    private var accessToken: String? = null
    private lateinit var fragmentSignupConfirmationBinding: FragmentSignupConfirmationBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private val signupViewModel: SignupConfirmationViewModel by lazy {
        ViewModelProvider(this).get(SignupConfirmationViewModel::class.java)
    }

    /**
     * Let's attach this [Fragment] to particular [TabBarActivity] Activity
     *
     * @param context is mandatory parameter
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        /* Let's capture parent activity to make use of functionalities from parent class */
        activity = getActivity() as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        /* Getting app settings from local storage */
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        val binding: FragmentSignupConfirmationBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_signup_confirmation,
            container,
            false
        )
        // Stored settings arrive asynchronously. collectLatest applies the heading typeface again
        // on every settings change while the fragment's lifecycle scope is alive.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.collectLatest { appSettings ->
                    // Apply the heading font from the stored settings
                    mainHeadingFont = appSettings.generalHeadingFont
                    binding.tvTitle1.setTypeface(
                        TextFontEnum.create(mainHeadingFont, requireContext()),
                        Typeface.BOLD
                    )
                }
        }
        fragmentSignupConfirmationBinding = binding
        // The font is known here only when the view is created again; the first time the
        // collector above sets it once the settings are read.
        if (::mainHeadingFont.isInitialized) {
            fragmentSignupConfirmationBinding.tvTitle1.setTypeface(
                TextFontEnum.create(
                    mainHeadingFont,
                    context = requireContext()
                ),
                Typeface.BOLD
            )
        }
        // Handle arguments
        if (arguments != null) {
            // accessToken is read whenever arguments exist. firstName and email are set only when
            // their keys are present and otherwise stay null.
            accessToken = requireArguments().getString("accessToken")
            if (requireArguments().containsKey("firstName")) {
                firstName = requireArguments().getString("firstName")
            }
            if (requireArguments().containsKey("email")) {
                email = requireArguments().getString("email")
            }
        }
        // Resend does nothing when no email argument was passed.
        val onResendClick = {
            email?.let { address -> signupViewModel.resendActivationEmail(address) }
            Unit
        }
        val onActivateClick = {
            validateData()
        }
        fragmentSignupConfirmationBinding.tvResend.setOnClickListener { onResendClick.invoke() }
        fragmentSignupConfirmationBinding.btActivate.setOnClickListener { onActivateClick.invoke() }
        // Tied to the view lifecycle. Empty values, including the view model's initial "", never
        // show a snackbar.
        signupViewModel.errorMessage.observe(viewLifecycleOwner) { error ->
            if (!error.isNullOrEmpty()) {
                activity?.showSnackBar(error)
            }
        }
        fragmentSignupConfirmationBinding.btActivate.setOnClickListener { onActivateClick.invoke() }
        return fragmentSignupConfirmationBinding.root
    }

    private fun validateData() {
        // Clear any earlier error before checking the new input.
        updateEmailValidation(true, null)
        val code: String = fragmentSignupConfirmationBinding.etActivationCode.text?.trim()
            .toString()
        // Account id comes from the shared settings data and is sent as a string.
        val accountId: Int? = SettingsDataManager.mainData?.id


        if (code.isEmpty()) {
            updateEmailValidation(false, "Activation Code is a required field")
        } else {
            if (code.isEmpty()) {
                updateEmailValidation(false, "Activation Code is a required field")
            } else {
                // The dialog is hidden in both onResponse and onFailure of callAPI, or by callAPI
                // itself when the access token is missing.
                activity?.showProgressDialog()
                updateEmailValidation(true, null)
                callAPI(accountId.toString(), code, accessToken)
            }


        }

    }

    /**
     * Update UI based on api response
     *
     * @param isVerified
     * @param errorMsg
     */
    private fun updateEmailValidation(isVerified: Boolean, errorMsg: String?) {
        // true hides the error icon and text and restores the normal border. false shows errorMsg
        // with the error border.
        if (isVerified) {
            fragmentSignupConfirmationBinding.imgEmailError.visibility = View.GONE
            fragmentSignupConfirmationBinding.tvEmailError.visibility = View.GONE
            fragmentSignupConfirmationBinding.etActivationCode.background =
                ContextCompat.getDrawable(requireContext(), com.renlelix.common.R.drawable.border_input_box)
        } else {
            fragmentSignupConfirmationBinding.imgEmailError.visibility = View.VISIBLE
            fragmentSignupConfirmationBinding.tvEmailError.visibility = View.VISIBLE
            fragmentSignupConfirmationBinding.tvEmailError.text = errorMsg
            fragmentSignupConfirmationBinding.etActivationCode.background =
                ContextCompat.getDrawable(requireContext(), com.renlelix.common.R.drawable.border_input_box_error)
        }
    }

    /**
     * Making API call to activate the account with the given code
     *
     * @param accountId
     * @param code
     * @param scToken
     */
    private fun callAPI(accountId: String?, code: String?, scToken: String?) {
        val apiInterface =
            ServiceBuilder.buildService(APIInterface::class.java, 3)
        // Each field becomes a text/plain body. A null input gives a null body.
        val shortToken: RequestBody? = if (scToken == null) null else RequestBody.create(
            "text/plain".toMediaTypeOrNull(), scToken
        )
        val actId: RequestBody? = if (accountId == null) null else RequestBody.create(
            "text/plain".toMediaTypeOrNull(), accountId
        )
        val userCode: RequestBody? = if (code == null) null else RequestBody.create(
            "text/plain".toMediaTypeOrNull(), code
        )
        val map: MutableMap<String, RequestBody> = HashMap()
        // The request goes out only when all three bodies exist. Otherwise the method returns
        // without making a call (with no access token, after hiding the progress dialog
        // validateData showed).
        if (actId == null) {
            return
        }
        map["accountID"] = actId
        if (userCode == null) {
            return
        }
        map["code"] = userCode
        if (shortToken == null) {
            activity?.hideProgressDialog()
            return
        }
        map["sc_token"] = shortToken

        // Part names sent to activateUser are accountID, code and sc_token.
        val call = apiInterface.activateUser(map)
        // The call runs in the background. Retrofit on Android delivers these callbacks on the
        // main thread, so views can be touched here.
        call.enqueue(object : Callback<BaseResponse?> {
            override fun onResponse(
                call: Call<BaseResponse?>,
                response: Response<BaseResponse?>
            ) {
                activity?.hideProgressDialog()
                val body = response.body()
                // equals on a nullable value: a missing body or status compares false and falls
                // through to the other branches.
                if (body?.status.equals("success")) {
                    // User data is saved only when both the access token and the first name are
                    // present, through the host activity: the user may have left this screen
                    // before the answer came, and the activation still signs them in.
                    accessToken?.let { token ->
                        firstName?.let { name ->
                            Util.saveUserData(
                                token, name,
                                activity ?: return
                            )
                        }
                    }
                    activity?.hideBackButton()
                    activity?.resetOptions()
                } else if (view == null) {
                    // The user left the screen before the answer came: there is no field to show
                    // a refusal on.
                    return
                } else if (body?.msg.equals("No user with that login exists")) {
                    updateEmailValidation(false, "Email does not match our records")
                } else {
                    // Any other refusal (a wrong code) shows the server's message, or a general
                    // one when there is none.
                    updateEmailValidation(false, body?.msg ?: getString(R.string.activation_failed))
                }
            }

            override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                activity?.hideProgressDialog()
                Toast.makeText(activity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    private fun updateUserData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The back button is also hidden when the fragment is destroyed.
        activity?.hideBackButton()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logs a screen-view event each time the view is created.
        Util.logFirebaseEvent("view_signup_confirmation", requireContext())
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Detaches the binding from its views as the view is torn down.
        fragmentSignupConfirmationBinding.unbind()
        super.onDestroyView()
    }
}
