/*
 * Shows a password-reset screen that checks the typed email, sends it to a server, and reports the
 * result in a custom banner. Tapping the reset button runs validateData, which marks the field
 * through updateEmailValidation and, once the email passes, shows the host's progress dialog and
 * calls callAPI. The asynchronous reply hides that dialog and chooses a success or error banner
 * from showSnackBar. The binding is created in onCreateView and shared by every method until
 * onDestroyView unbinds it. The host activity is kept from onAttach for navigation and for the
 * progress dialog.
 */
package com.zalnevan

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.welnonex.ui.tabbar.TabBarActivity
import com.embtv.WGLRStream.R
import com.zalnevan.ui.signupForm.SignUpFragment
import com.google.android.material.snackbar.Snackbar
import com.tordavex.ServiceBuilder
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentForgotPasswordBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.BaseResponse
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordFragment : Fragment() {


    /**
     * Assigned in onAttach. The cast accepts a null activity but throws if the host is some other
     * activity type.
     */
    private var tabBarActivity: TabBarActivity? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    private lateinit var fragmentForgotPasswordBinding: FragmentForgotPasswordBinding
    /**
     * Not assigned in this class. onCreateView reads both colour and font right after starting the
     * settings collection, so they must be set by then. Reading a lateinit before it is assigned
     * throws.
     */
    lateinit var mainAccentColor: String
    lateinit var mainHeadingFont: String


    override fun onAttach(context: Context) {
        super.onAttach(context)
        tabBarActivity = (activity as TabBarActivity?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentForgotPasswordBinding =
            DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_forgot_password,
                container,
                false
            )
        // Collection runs in the fragment's lifecycleScope, not the view's, so it lasts until the
        // fragment itself is destroyed. collectLatest cancels handling of an older settings value
        // when a newer one arrives.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()
                ?.collectLatest(appSettingsCollector(fragmentForgotPasswordBinding, this@ForgotPasswordFragment))
        }
        fragmentForgotPasswordBinding.tvTitle1.setTypeface(
            TextFontEnum.create(mainHeadingFont, requireContext()),
            Typeface.BOLD
        )
        // Color.parseColor throws IllegalArgumentException when the stored string is not a colour
        // it can parse.
        fragmentForgotPasswordBinding.btForgot.setBackgroundColor(Color.parseColor(mainAccentColor))
        fragmentForgotPasswordBinding.btSignUp.setBackgroundColor(Color.parseColor(mainAccentColor))
        fragmentForgotPasswordBinding.btSignUp.setOnClickListener {
            tabBarActivity?.addFragment(SignUpFragment())
        }

        fragmentForgotPasswordBinding.btForgot.setOnClickListener {
            validateData()
        }

        fragmentForgotPasswordBinding.tvSignIn.setOnClickListener {
            tabBarActivity?.addFragment(SignInFragment())
        }

        return fragmentForgotPasswordBinding.root
    }

    /**
     * Reads the current field on each tap. Only a non-empty address that matches the platform
     * email pattern reaches the network call. Otherwise the field is left in its error state with
     * one message.
     */
    private fun validateData() {

        // Clears any earlier error first, so an address that has since been corrected is not still
        // shown as wrong.
        updateEmailValidation(true, null)

        val email = fragmentForgotPasswordBinding.etEmail.text.toString().trim()

        val mainData = SettingsDataManager.mainData
        // This is null when no settings data is loaded. callAPI then sends the literal text "null"
        // as the account part, because calling toString on a null Int? gives "null".
        val accountID = mainData?.id

        var isValidated = true

        // Check for a valid email address.
        if (email.isEmpty()) {
            isValidated = false

            updateEmailValidation(false, "Email is a required field")
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            isValidated = false

            updateEmailValidation(false, "Enter a valid Email")
        }

        if (isValidated) {
            tabBarActivity?.showProgressDialog()
            updateEmailValidation(true, null)
            callAPI(email, accountID)
        }
    }

    /**
     * Toggles the field between two fixed looks. Valid hides the icon and message and restores the
     * normal border and black label. Invalid shows the given message with the error border and
     * error colour.
     */
    private fun updateEmailValidation(isValid: Boolean, message: String?) {
        if (isValid) {
            fragmentForgotPasswordBinding.imgEmailError.visibility = View.GONE
            fragmentForgotPasswordBinding.tvEmailError.visibility = View.GONE
            fragmentForgotPasswordBinding.etEmail.background = ContextCompat.getDrawable(
                requireContext(),
                com.renlelix.common.R.drawable.border_input_box
            )
            fragmentForgotPasswordBinding.tvEmail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.black
                )
            )
            fragmentForgotPasswordBinding.tvEmailError.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.black
                )
            )
        } else {
            fragmentForgotPasswordBinding.imgEmailError.visibility = View.VISIBLE
            fragmentForgotPasswordBinding.tvEmailError.visibility = View.VISIBLE
            fragmentForgotPasswordBinding.tvEmailError.text = message
            fragmentForgotPasswordBinding.etEmail.background = ContextCompat.getDrawable(
                requireContext(),
                com.renlelix.common.R.drawable.border_input_box_error
            )
            fragmentForgotPasswordBinding.tvEmail.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.error
                )
            )
            fragmentForgotPasswordBinding.tvEmailError.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.error
                )
            )
        }
    }

    /**
     * Sends the email and account ID as text/plain parts keyed "email" and "accountID". The result
     * is handled on the Retrofit callback, so it arrives after this method returns.
     */
    private fun callAPI(email: String?, accountID: Int?) {

        val apiInterface: APIInterface =
            ServiceBuilder.buildService(APIInterface::class.java, 3)

        val emailBody: RequestBody? = email?.toRequestBody("text/plain".toMediaTypeOrNull())
        val accountIDBody: RequestBody =
            accountID.toString().toRequestBody("text/plain".toMediaTypeOrNull())

        val map: HashMap<String, RequestBody> = HashMap()
        // Returns before sending when no email is given. validateData always passes a non-empty
        // string, so that path is never taken from there.
        map["email"] = emailBody ?: return
        map["accountID"] = accountIDBody

        apiInterface.forgotPassword(map)
            .enqueue(object : Callback<BaseResponse?> {
                override fun onResponse(
                    call: Call<BaseResponse?>,
                    response: Response<BaseResponse?>
                ) {
                    // Hides the dialog before the view check below, so the dialog is dismissed
                    // even if the screen is already gone.
                    tabBarActivity?.hideProgressDialog()
                    // The user left the screen before the answer came: no banner is shown and the
                    // back step below is not taken again.
                    if (view == null) return
                    val baseResponse = response.body()

                    // Cases in order: "success" shows the fixed success text and goes back.
                    // "error" shows the server's msg, but only when msg is non-null. Any other
                    // status with a msg shows the generic error text. A null body shows nothing at
                    // all.
                    if (baseResponse?.status == "success") {
                        showSnackBar(false, "")

                        tabBarActivity?.onBackPressed()
                    } else if (baseResponse?.status == "error") {
                        baseResponse.msg?.let { showSnackBar(true, it) }
                    } else if (baseResponse?.msg != null) {
                        // An empty message makes showSnackBar use its built-in "Something went
                        // wrong!" text, not the server's msg.
                        showSnackBar(true, "")
                    }
                }

                // Unlike onResponse, this path does not check whether the view still exists. It
                // shows two toasts in a row. The second shows "null" when the throwable has no
                // message.
                override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                    tabBarActivity?.hideProgressDialog()

                    Toast.makeText(
                        tabBarActivity,
                        "Something went wrong, please try gain.",
                        Toast.LENGTH_SHORT
                    ).show()
                    Toast.makeText(
                        tabBarActivity, t.message.toString(),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logs the screen-view event before calling the superclass.
        Util.logFirebaseEvent("view_forgot_password", requireContext())

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds a Snackbar on the binding root and puts an inflated success or error layout into its
     * frame. That layout's tvMessage carries the text.
     */
    private fun showSnackBar(isError: Boolean, message: String) {

        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val snackBar: Snackbar = Snackbar.make(
            fragmentForgotPasswordBinding.root,
            message,
            Snackbar.LENGTH_LONG
        )
        val snackbarLayout = snackBar.view as Snackbar.SnackbarLayout

        val snackBarView: View = if (isError) {
            layoutInflater.inflate(com.renlelix.common.R.layout.snackbar_error, null)
        } else {
            layoutInflater.inflate(com.renlelix.common.R.layout.snackbar_success, null)
        }


        val tvMessageError = snackBarView.findViewById<TextView>(com.renlelix.common.R.id.tvMessage)
        // Both lookups use the same id in the same inflated view, so the two names refer to one
        // TextView.
        val tvMessageSuccess = snackBarView.findViewById<TextView>(com.renlelix.common.R.id.tvMessage)
        if (isError) {
            tvMessageError?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.danger_dark
                )
            )
            if (message.isEmpty()) {
                tvMessageError?.let {
                    Util.setTextWithSpanCustomizable(
                        it,
                        "Something went wrong! ",
                        "Please try again.",
                        "Something went wrong! "
                    )
                }
            } else {
                // Splits on '!' to choose the lead part. With "Invalid email! Try again" the parts
                // are "Invalid email" and " Try again", and the lead is also passed as the third
                // argument. Text after a second '!' is dropped.
                val splitString = message.split("!")
                // If there is no '!', the split returns the whole message as its only part, so the
                // lengths are equal. The message is then shown after a fixed "Sorry! " lead.
                if (splitString[0].length == message.length) {
                    tvMessageError?.let {
                        Util.setTextWithSpanCustomizable(
                            it,
                            "Sorry! ",
                            message,
                            "Sorry! "
                        )
                    }
                } else {

                    tvMessageError?.let {
                        Util.setTextWithSpanCustomizable(
                            it,
                            splitString[0],
                            splitString[1],
                            splitString[0]
                        )
                    }
                }
            }
        } else {
            tvMessageSuccess?.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    com.renlelix.common.R.color.success_dark
                )
            )
            tvMessageSuccess?.let {
                Util.setTextWithSpanCustomizable(
                    it,
                    "Password sent! ",
                    "Please check your email for your new password.",
                    "Password sent! "
                )
            }

        }

        // The cast assumes the Snackbar frame sits in a FrameLayout-type parent. The top margin
        // and height are raw pixels, not scaled by screen density.
        val params = snackbarLayout.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.TOP
        params.topMargin = 138
        params.height = 150

        // Removes the Snackbar's own padding and adds the custom view at full width, so it fills
        // the frame.
        snackbarLayout.setPadding(0, 0, 0, 0)
        snackbarLayout.addView(snackBarView, layoutParams)

        snackBar.show()

    }

    override fun onDestroyView() {
        // Unbinds before calling super so the binding lets go of the view tree as the view is
        // destroyed.
        fragmentForgotPasswordBinding.unbind()
        super.onDestroyView()
    }

}
