/*
 * Signs a user in from inside TabBarActivity. onCreateView styles the title and buttons from the
 * stored app settings whenever they change, and wires the sign-in, forgot-password and sign-up
 * controls; the last two push new screens through the host's addFragment. signIn checks both
 * fields, shows the host's progress dialog and calls UserRepository.signIn in the fragment's
 * lifecycleScope. On success it saves the token and first name, logs an event, resets the host's
 * options and pops the whole back stack of parentFragmentManager. Errors go to tvError through
 * showError.
 */
package com.zalnevan

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.eldetec.AppSettingsDataStoreManager
import com.embtv.WGLRStream.R
import com.ixritix.UserRepository
import com.renlelix.common.databinding.FragmentSignInBinding
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.TextFontEnum
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.signupForm.SignUpFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Sign-in with e-mail and password. On success the user's name and token are stored as the
 * activation screen stores them, and the account screens close back to the tab's screen
 * (Settings), which then shows the user signed in. Links to forgot password and sign-up.
 */
class SignInFragment : Fragment() {

    /**
     * Set in onAttach by casting the host. A null activity leaves it null, so every host call
     * below is skipped; a host of another type makes the cast throw ClassCastException.
     */
    private var tabBarActivity: TabBarActivity? = null
    private lateinit var fragmentSignInBinding: FragmentSignInBinding
    /**
     * A new manager is made on each onCreateView.
     */
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * Kept for the fragment's life; signIn reads its user and message after the call returns.
     */
    private val userRepository = UserRepository()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentSignInBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_in, container, false)

        // Runs in the fragment's lifecycleScope, so collection stops when the fragment is
        // destroyed. collectLatest drops an unfinished restyle when newer settings arrive.
        // Color.parseColor throws on a colour string it cannot parse.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                fragmentSignInBinding.tvTitle1.setTypeface(TextFontEnum.create(it.generalHeadingFont, requireContext()), Typeface.BOLD)
                fragmentSignInBinding.btSignIn.setBackgroundColor(Color.parseColor(it.generalAccentColor))
                fragmentSignInBinding.btSignUp.setBackgroundColor(Color.parseColor(it.generalAccentColor))
            }
        }
        fragmentSignInBinding.btSignIn.setOnClickListener { signIn() }
        fragmentSignInBinding.tvForgotPassword.setOnClickListener {
            tabBarActivity?.addFragment(ForgotPasswordFragment())
        }
        fragmentSignInBinding.btSignUp.setOnClickListener {
            tabBarActivity?.addFragment(SignUpFragment())
        }
        return fragmentSignInBinding.root
    }

    private fun signIn() {
        // Both fields are trimmed, so a password of only spaces counts as empty and surrounding
        // spaces are never sent.
        val email = fragmentSignInBinding.etEmail.text.toString().trim()
        val password = fragmentSignInBinding.etPassword.text.toString().trim()
        if (email.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.sign_in_fields_required))
            return
        }
        // Clears an earlier error before the new attempt.
        showError(null)
        tabBarActivity?.showProgressDialog()
        lifecycleScope.launch {
            val status = userRepository.signIn(getString(R.string.ActualID), email, password)
            // The dialog is hidden before the status is checked, so success and failure both close
            // it.
            tabBarActivity?.hideProgressDialog()
            if (status == ResultStatus.Success) {
                // A null token or first name is stored as an empty string.
                Util.saveUserData(
                    userRepository.user.accessToken ?: "",
                    userRepository.user.firstName ?: "",
                    requireContext()
                )
                Util.logFirebaseEvent("view_user_signed_in", requireContext())
                tabBarActivity?.resetOptions()
                // Back to the tab's own screen, past every account screen opened on top of it.
                parentFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                // The repository's message is shown when it has one, else the generic failure
                // text.
                showError(userRepository.message ?: getString(R.string.sign_in_failed))
            }
        }
    }

    /**
     * null clears and hides tvError; any other string, even an empty one, shows it.
     */
    private fun showError(message: String?) {
        fragmentSignInBinding.tvError.text = message
        fragmentSignInBinding.tvError.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    /**
     * Logs on every view creation, so coming back to this screen logs the event again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Util.logFirebaseEvent("view_sign_in", requireContext())
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        fragmentSignInBinding.unbind()
        super.onDestroyView()
    }
}
