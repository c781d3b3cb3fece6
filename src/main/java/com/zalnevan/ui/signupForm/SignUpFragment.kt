/*
 * Builds a sign-up screen inside TabBarActivity from a form loaded at run time. onViewCreated
 * calls loadForm only while no form is held; loadForm fetches the form and the current accent
 * colour, then addSteps places one child step per non-null field in its frame in a single
 * transaction and keeps a reference to each. The Sign up button stays disabled until a form is
 * loaded. signUp validates every step that is present, passes their values to
 * UserRepository.register and, on success, pushes the confirmation screen through the host. A
 * failed form load and a failed registration both surface through showError.
 */
package com.zalnevan.ui.signupForm

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.eldetec.AppSettingsDataStoreManager
import com.embtv.WGLRStream.R
import com.ixritix.UserRepository
import com.renlelix.common.databinding.FragmentSignUpBinding
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.models.Country
import com.renlelix.common.models.Region
import com.renlelix.common.models.SignUpData
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.SignInFragment
import com.zalnevan.ui.signup.BirthYearFragment
import com.zalnevan.ui.signup.CountryFragment
import com.zalnevan.ui.signup.EmailFragment
import com.zalnevan.ui.signup.FirstNameFragment
import com.zalnevan.ui.signup.LastNameFragment
import com.zalnevan.ui.signup.PasswordFragment
import com.zalnevan.ui.signup.ZipCodeFragment
import com.zalnevan.ui.signupconfirmation.SignUpConfirmationFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The sign-up form. Loads the station's form (SignupFormViewModel) and shows one field step per
 * field the form asks for, each given its Field before its view is made (the country step also
 * gets the country list). Sign up checks every step (validateData), sends the registration and
 * opens SignUpConfirmationFragment with the new account's accessToken, firstName and email.
 */
class SignUpFragment : Fragment() {

    /**
     * Set in onAttach by casting the host; a null activity leaves it null and every host call is
     * skipped.
     */
    private var tabBarActivity: TabBarActivity? = null
    private lateinit var fragmentSignUpBinding: FragmentSignUpBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    /**
     * lazy, so the view model is first fetched in loadForm; scoped to this fragment, it outlives
     * re-creation of the view.
     */
    private val signupFormViewModel: SignupFormViewModel by lazy {
        ViewModelProvider(this).get(SignupFormViewModel::class.java)
    }
    /**
     * Kept for the fragment's life; signUp reads its user and message after register returns.
     */
    private val userRepository = UserRepository()
    /**
     * The loaded form. It stays null until loadForm succeeds, and it decides both whether the
     * button starts enabled and whether the steps are added.
     */
    private var signUpData: SignUpData? = null

    /**
     * Each step reference is set only by addSteps and stays null when the form has no such field;
     * signUp then skips that step.
     */
    private var emailFragment: EmailFragment? = null
    private var passwordFragment: PasswordFragment? = null
    private var firstNameFragment: FirstNameFragment? = null
    private var lastNameFragment: LastNameFragment? = null
    private var birthYearFragment: BirthYearFragment? = null
    private var countryFragment: CountryFragment? = null
    private var zipCodeFragment: ZipCodeFragment? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentSignUpBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sign_up, container, false)

        // Fragment-scoped collector. collectLatest drops an unfinished restyle when newer settings
        // arrive, and Color.parseColor throws on an unparseable colour.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                fragmentSignUpBinding.tvTitle1.setTypeface(TextFontEnum.create(it.generalHeadingFont, requireContext()), Typeface.BOLD)
                fragmentSignUpBinding.btSignUp.setBackgroundColor(Color.parseColor(it.generalAccentColor))
            }
        }
        // With no main data or no footer, the TextView gets null and shows no text.
        fragmentSignUpBinding.tvFooter.text = SettingsDataManager.mainData?.legal?.signupFooter
        // On the first view the button starts disabled. A view made again after the form has
        // loaded enables it at once.
        fragmentSignUpBinding.btSignUp.isEnabled = signUpData != null
        fragmentSignUpBinding.btSignUp.setOnClickListener { signUp() }
        fragmentSignUpBinding.tvSignIn.setOnClickListener {
            tabBarActivity?.addFragment(SignInFragment())
        }
        return fragmentSignUpBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The steps are added once; when the view is made again (back from another screen) the
        // child fragments come back into their containers by themselves.
        if (signUpData == null) loadForm()
        Util.logFirebaseEvent("view_signup", requireContext())
    }

    private fun loadForm() {
        // Shows the spinner and clears any earlier error while the form loads.
        fragmentSignUpBinding.progressBar.visibility = View.VISIBLE
        showError(null)
        // Tied to the view: if the view is destroyed mid-load, the coroutine is cancelled before
        // signUpData is set, so the next onViewCreated loads again.
        viewLifecycleOwner.lifecycleScope.launch {
            // A null form is treated as a failed load below.
            val form = signupFormViewModel.getSignUpForm(requireContext())
            // The password step tints its toggle with the accent colour, read before its view is made.
            val accentColor = appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.first()?.generalAccentColor
            fragmentSignUpBinding.progressBar.visibility = View.GONE
            // On failure, signUpData stays null and the button stays disabled.
            if (form == null) {
                showError(getString(R.string.sign_up_form_error))
                return@launch
            }
            // Stored before the steps are added. From here on, a re-created view skips loadForm.
            signUpData = form
            // With no manager or no settings, the password step gets an empty string.
            addSteps(form, accentColor ?: "")
            fragmentSignUpBinding.btSignUp.isEnabled = true
        }
    }

    private fun addSteps(form: SignUpData, accentColor: String) {
        // All steps go into one transaction, so they appear together.
        val transaction = childFragmentManager.beginTransaction()
        // A field the form leaves null gets no step, its frame stays empty and its reference stays
        // null.
        form.email?.let { field ->
            emailFragment = EmailFragment().also { it.setField(field); transaction.replace(R.id.frameEmail, it) }
        }
        form.password?.let { field ->
            passwordFragment = PasswordFragment().also {
                it.setField(field)
                it.mainAccentColorString = accentColor
                transaction.replace(R.id.framePassword, it)
            }
        }
        form.firstName?.let { field ->
            firstNameFragment = FirstNameFragment().also { it.setField(field); transaction.replace(R.id.frameFirstName, it) }
        }
        form.lastName?.let { field ->
            lastNameFragment = LastNameFragment().also { it.setField(field); transaction.replace(R.id.frameLastName, it) }
        }
        form.birthYear?.let { field ->
            birthYearFragment = BirthYearFragment().also { it.setField(field); transaction.replace(R.id.frameBirthYear, it) }
        }
        form.country?.let { field ->
            countryFragment = CountryFragment().also {
                it.setField(field)
                // The country step gets the list with placeholder rows added, never the form's own
                // list.
                it.setCountryData(withPlaceholders(form.countries))
                transaction.replace(R.id.frameCountry, it)
            }
        }
        form.zipCode?.let { field ->
            zipCodeFragment = ZipCodeFragment().also { it.setField(field); transaction.replace(R.id.frameZipCode, it) }
        }
        // commitNow runs the transaction before returning, so every step is attached before the
        // button is enabled; the steps are not put on the back stack.
        transaction.commitNow()
    }

    /**
     * CountryFragment's spinners take row 0 as "nothing chosen yet": the country list and each
     * country's regions get a placeholder row first.
     */
    private fun withPlaceholders(countries: List<Country>?): MutableList<Country> {
        // One placeholder Region instance is shared by every country's region list.
        val selectRegion = Region(null, getString(R.string.select_region))
        // A null country list yields only the country placeholder. Each country is copied: regions
        // [A, B] become [placeholder, A, B], while empty or null regions become null.
        val withRegionPlaceholder = countries.orEmpty().map { country ->
            country.copy(regions = country.regions?.takeIf { it.isNotEmpty() }?.let { listOf(selectRegion) + it })
        }
        // The country placeholder goes first, so two countries give a new mutable list of three
        // rows.
        return (listOf(Country(null, getString(R.string.select_country), null)) + withRegionPlaceholder).toMutableList()
    }

    private fun signUp() {
        // Clears an earlier server error before validating.
        showError(null)
        // Every step checks its input, so each shows its own error at once.
        val results = listOfNotNull(
            emailFragment?.validateData(),
            passwordFragment?.validateData(),
            firstNameFragment?.validateData(),
            lastNameFragment?.validateData(),
            birthYearFragment?.validateData(),
            countryFragment?.validateData(),
            zipCodeFragment?.validateData()
        )
        // listOfNotNull drops the steps the form lacks, so a form with no steps passes with an
        // empty list. Any false stops before the request.
        if (results.contains(false)) return

        // Read once here; the same value is sent to register and put in the confirmation
        // arguments.
        val email = emailFragment?.email
        tabBarActivity?.showProgressDialog()
        lifecycleScope.launch {
            // Absent steps send null. The zip code comes from the country step when it is
            // non-empty, else from the zip-code step; for example, "" from the country step and
            // "12345" from the zip step sends "12345".
            val status = userRepository.register(
                getString(R.string.ActualID),
                email,
                passwordFragment?.getPassword(),
                firstNameFragment?.getFirstName(),
                lastNameFragment?.getLastName(),
                birthYearFragment?.getBirthYear(),
                countryFragment?.country,
                countryFragment?.region,
                countryFragment?.zipCode?.takeIf { it.isNotEmpty() } ?: zipCodeFragment?.getZipCode()
            )
            // Hidden before the status is checked, so both outcomes close the dialog.
            tabBarActivity?.hideProgressDialog()
            if (status == ResultStatus.Success) {
                // The token and first name come from the repository after register and may be
                // null; the email is what was sent.
                val confirmation = SignUpConfirmationFragment()
                confirmation.arguments = Bundle().apply {
                    putString("accessToken", userRepository.user.accessToken)
                    putString("firstName", userRepository.user.firstName)
                    putString("email", email)
                }
                // Pushed through the host on top of this form.
                tabBarActivity?.addFragment(confirmation)
            } else {
                // The repository's message is shown when it has one, else the generic failure
                // text.
                showError(userRepository.message ?: getString(R.string.sign_up_failed))
            }
        }
    }

    /**
     * null clears and hides tvError; any other string, even an empty one, shows it.
     */
    private fun showError(message: String?) {
        fragmentSignUpBinding.tvError.text = message
        fragmentSignUpBinding.tvError.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        fragmentSignUpBinding.unbind()
        super.onDestroyView()
    }
}
