package com.zalnevan

import StationServer
import StationServer.Json
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.embtv.WGLRStream.R
import com.utils.Util
import com.welnonex.AppHost
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.signup.CountryFragment
import com.zalnevan.ui.signup.EmailFragment
import com.zalnevan.ui.signupForm.SignUpFragment
import com.zalnevan.ui.signupconfirmation.SignUpConfirmationFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The account screens from Settings, as a user goes through them, against the stand-in's user
 * API: sign-up with activation, sign-out, sign-in, forgot password.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountTest {

    private lateinit var server: StationServer
    private lateinit var host: AppHost
    private lateinit var tabBar: TabBarActivity

    @Before
    fun setUp() {
        server = StationServer.start().setAsStationServer()
        host = AppHost().prepare()
        host.launchApp()
        tabBar = host.runUntilShowing(TabBarActivity::class.java, 60_000)
        openSettings()
    }

    @After
    fun tearDown() {
        host.finish()
        server.stop()
    }

    /** Sign up with a new e-mail, activate with the code the e-mail carried; Settings show the user. */
    @Test
    fun signUpWithANewEmailAndActivateSignsTheUserIn() {
        tapUserRow(R.string.sign_in_title)
        val signIn = screen<SignInFragment>()
        signIn.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val signUp = fillSignUpForm("robin@listener.example", countryCode = "US", zip = "37203")
        emailStep(signUp).let { host.waitFor("e-mail check") { text(it, R.id.tvEmailError) == "Email is available" } }

        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val confirmation = screen<SignUpConfirmationFragment>()
        // the e-mail didn't come: resend it
        confirmation.requireView().requireViewById<View>(R.id.tvResend).performClick()
        host.waitFor("resent e-mail") { server.last("POST", "/user/resend-activation")?.status() == 200 }
        val code = server.users().activationCode("robin@listener.example")
        assertNotNull(code)
        // a mistyped code is refused on the field
        type(confirmation, R.id.etActivationCode, "000000")
        confirmation.requireView().requireViewById<View>(R.id.btActivate).performClick()
        host.waitFor("refusal") { text(confirmation, R.id.tvEmailError) == "Invalid activation code" }
        type(confirmation, R.id.etActivationCode, code!!)
        confirmation.requireView().requireViewById<View>(R.id.btActivate).performClick()
        host.waitFor("signed in") { Util.getAccessToken(tabBar) != null }

        assertEquals("Robin", Util.getUserName(tabBar))
        assertTrue(server.users().account("robin@listener.example")!!.active)
        assertTrue(server.users().isSignedIn(Util.getAccessToken(tabBar)))
        openSettings()
        assertEquals(listOf(tabBar.getString(R.string.my_profile_title), tabBar.getString(R.string.sign_out_title)), userRows())
        assertTrue(host.visibleText(screen<SettingsFragment>().requireView()).contains("Robin"))
    }

    /** An e-mail an account already uses is refused on its step and nothing is registered. */
    @Test
    fun signUpWithATakenEmailStopsAtTheEmailStep() {
        tapUserRow(R.string.sign_in_title)
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val signUp = fillSignUpForm("taken@wglr.example", countryCode = "US", zip = "10001")
        host.waitFor("e-mail check") { text(emailStep(signUp), R.id.tvEmailError) == "Email already exists" }

        // the step's check fails on the server's answer, so no registration is sent
        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        host.runFor(300)
        assertEquals(0, server.count("POST", "/user/register"))
        assertTrue(current() is SignUpFragment)
    }

    /**
     * A zip code the check doesn't know is shown on the field and stops the form there until a
     * known one is entered; a region picked for another country before is not sent.
     */
    @Test
    fun signUpWithABadZipCodeIsRefused() {
        tapUserRow(R.string.sign_in_title)
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val signUp = fillSignUpForm("sam@listener.example", countryCode = "GB", zip = null)
        val country = signUp.childFragmentManager.fragments.filterIsInstance<CountryFragment>().first()
        select(country.requireView().requireViewById(R.id.spRegions), 1)
        chooseCountry(signUp, "US", "99999")
        host.waitFor("zip check") { text(country, R.id.tvZipCodeError) == "Unknown Zip/Postal Code" }

        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        host.runFor(300)
        assertEquals("Invalid ZipCode", text(country, R.id.tvZipCodeError))
        assertEquals(0, server.count("POST", "/user/register"))
        assertTrue(current() is SignUpFragment)

        chooseCountry(signUp, "US", "37203")
        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        screen<SignUpConfirmationFragment>()
        val account = server.users().account("sam@listener.example")!!
        assertEquals("37203", account.zipCode)
        assertNull(account.region)
    }

    /**
     * A country with regions asks for one (the first real country and region can be chosen);
     * a zip code typed for the US before is not sent with it.
     */
    @Test
    fun aCountryWithRegionsAsksForARegion() {
        tapUserRow(R.string.sign_in_title)
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val signUp = fillSignUpForm("alex@listener.example", countryCode = "US", zip = "10001")
        chooseCountry(signUp, "GB", null)
        val country = signUp.childFragmentManager.fragments.filterIsInstance<CountryFragment>().first()
        assertEquals(View.GONE, country.requireView().requireViewById<View>(R.id.loutZipCode).visibility)

        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        assertEquals(tabBar.getString(R.string.region_required), text(country, R.id.tvRegionError))
        assertEquals(0, server.count("POST", "/user/register"))

        val regions = country.requireView().requireViewById<Spinner>(R.id.spRegions)
        assertEquals(tabBar.getString(R.string.select_region), regions.adapter.getItem(0).toString())
        select(regions, 1)
        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        screen<SignUpConfirmationFragment>()
        val account = server.users().account("alex@listener.example")!!
        assertEquals("GB", account.country)
        assertEquals("ENG", account.region)
        assertNull(account.zipCode)
    }

    /** An activation tapped when the account's answer carried no access token leaves no progress dialog up. */
    @Test
    fun activatingWithoutAnAccessTokenLeavesTheScreenUsable() {
        server.route("POST", "/user/register") {
            StationServer.Response.json(Json.`object`("status", "success", "data", Json.`object`("firstName", "Lee")))
        }
        tapUserRow(R.string.sign_in_title)
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val signUp = fillSignUpForm("lee@listener.example", countryCode = "US", zip = "37203")
        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val confirmation = screen<SignUpConfirmationFragment>()
        type(confirmation, R.id.etActivationCode, "123456")
        confirmation.requireView().requireViewById<View>(R.id.btActivate).performClick()
        host.runFor(300)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertEquals(0, server.count("POST", "/user/activate"))
    }

    /**
     * Answers that come after the user left their screen (e-mail and zip checks,
     * activation, forgot password) are not shown on it; the activation still signs the user in.
     */
    @Test
    fun answersAfterTheUserLeftTheirScreenAreDropped() {
        val left = CountDownLatch(1)
        fun late(answer: Map<String, Any>) = StationServer.Handler { left.await(20, TimeUnit.SECONDS); StationServer.Response.json(answer) }
        server.route("GET", "/user/check-username", late(Json.`object`("status", "success", "data", Json.`object`("is_new", false))))
        server.route("GET", "/user/zipcode", late(Json.`object`("status", "error", "code", "404", "msg", "Unknown Zip/Postal Code")))
        server.route("POST", "/user/activate", late(Json.`object`("status", "success", "msg", "Account activated")))
        server.route("POST", "/user/forgot-password", late(Json.`object`("status", "success", "msg", "Password sent")))

        tapUserRow(R.string.sign_in_title)
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val signUp = fillSignUpForm("kim@listener.example", countryCode = "US", zip = "37203")
        signUp.requireView().requireViewById<View>(R.id.btSignUp).performClick()
        val confirmation = screen<SignUpConfirmationFragment>()
        type(confirmation, R.id.etActivationCode, server.users().activationCode("kim@listener.example")!!)
        confirmation.requireView().requireViewById<View>(R.id.btActivate).performClick()
        host.waitFor("activation sent") { server.count("POST", "/user/activate") == 1 }
        // back to the form, back to sign-in, and a password reset left the same way
        tabBar.onBackPressed()
        screen<SignUpFragment>()
        tabBar.onBackPressed()
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.tvForgotPassword).performClick()
        val forgot = screen<ForgotPasswordFragment>()
        type(forgot, R.id.etEmail, "taken@wglr.example")
        forgot.requireView().requireViewById<View>(R.id.btForgot).performClick()
        host.waitFor("reset sent") { server.count("POST", "/user/forgot-password") == 1 }
        tabBar.onBackPressed()
        screen<SignInFragment>()

        left.countDown()
        host.waitFor("answers sent") { server.requests().filter { it.path().startsWith("/user/") }.all { it.status() != 0 } }
        host.waitFor("signed in") { Util.getAccessToken(tabBar) != null }
        host.runFor(500)
        assertEquals("Robin", Util.getUserName(tabBar))
        assertTrue(current() is SignInFragment)
    }

    /** A sign-out the server refuses keeps the user signed in and says so. */
    @Test
    fun aRefusedSignOutKeepsTheUserSignedIn() {
        signIn("taken@wglr.example", "listener1")
        server.route("POST", "/user/logout") {
            StationServer.Response.json(StationServer.Json.`object`("status", "error", "msg", "Not signed in"))
        }
        tapUserRow(R.string.sign_out_title)
        host.waitFor("failure message") { host.visibleText(tabBar.window.decorView).contains(tabBar.getString(R.string.sign_out_failed)) }
        assertEquals("Casey", Util.getUserName(tabBar))
        assertTrue(current() is SettingsFragment)
    }

    /** Sign out ends the session on the server, clears the user, and Settings offer "Sign in" again. */
    @Test
    fun signOutTurnsTheUserRowsBackToSignIn() {
        signIn("taken@wglr.example", "listener1")
        val token = Util.getAccessToken(tabBar)
        assertTrue(server.users().isSignedIn(token))

        tapUserRow(R.string.sign_out_title)
        host.waitFor("signed out") { Util.getAccessToken(tabBar) == null }
        assertFalse(server.users().isSignedIn(token))
        assertNull(Util.getUserName(tabBar))
        openSettings()
        assertEquals(listOf(tabBar.getString(R.string.sign_in_title)), userRows())
    }

    /** Sign in with an account's e-mail and password; back on Settings the user is signed in. */
    @Test
    fun signInWithAnAccountShowsTheUserSignedIn() {
        tapUserRow(R.string.sign_in_title)
        val signIn = screen<SignInFragment>()
        type(signIn, R.id.etEmail, "taken@wglr.example")
        type(signIn, R.id.etPassword, "wrong-password")
        signIn.requireView().requireViewById<View>(R.id.btSignIn).performClick()
        host.waitFor("refusal") { text(signIn, R.id.tvError) == "Wrong e-mail or password" }

        signIn("taken@wglr.example", "listener1")
        assertEquals("Casey", Util.getUserName(tabBar))
        assertTrue(server.users().isSignedIn(Util.getAccessToken(tabBar)))
    }

    /** Forgot password answers an unknown e-mail with an error and a known one with "Password sent!". */
    @Test
    fun forgotPasswordShowsTheAnswerForAnUnknownAndAKnownEmail() {
        tapUserRow(R.string.sign_in_title)
        screen<SignInFragment>().requireView().requireViewById<View>(R.id.tvForgotPassword).performClick()
        val forgot = screen<ForgotPasswordFragment>()

        type(forgot, R.id.etEmail, "nobody@wglr.example")
        forgot.requireView().requireViewById<View>(R.id.btForgot).performClick()
        host.waitFor("error banner") { banners().any { it.startsWith("Sorry! No account uses that e-mail address.") } }
        assertTrue(current() is ForgotPasswordFragment)

        type(forgot, R.id.etEmail, "taken@wglr.example")
        forgot.requireView().requireViewById<View>(R.id.btForgot).performClick()
        host.waitFor("success banner") { banners().any { it == "Password sent! Please check your email for your new password." } }
        // the new password went out by e-mail
        assertTrue(server.users().account("taken@wglr.example")!!.password != "listener1")
        host.waitFor("back on sign-in") { current() is SignInFragment }
    }

    // --------------------------------------------------------------------------------------------

    /** Opens "More" and taps Settings, as the user does; waits for the settings' rows. */
    private fun openSettings() {
        host.waitFor("nav bar") { navLabels().contains("More") }
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        bar.getChildAt(bar.childCount - 1).performClick()
        host.waitFor("bottom sheet") { tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG)?.view != null }
        val sheet = tabBar.supportFragmentManager.findFragmentByTag(BottomDialogFragment.TAG) as BottomDialogFragment
        val list = sheet.requireView().requireViewById<ListView>(R.id.navigationDrawerList)
        host.waitFor("sheet rows") { list.adapter != null && list.childCount > 0 }
        (0 until list.childCount).map { list.getChildAt(it) }.first { label(it).text == "Settings" }.performClick()
        screen<SettingsFragment>()
        host.waitFor("user rows") { userRows().isNotEmpty() }
    }

    /** Signs in on the sign-in screen opened from Settings and waits until Settings are back. */
    private fun signIn(email: String, password: String) {
        if (current() !is SignInFragment) tapUserRow(R.string.sign_in_title)
        val signIn = screen<SignInFragment>()
        type(signIn, R.id.etEmail, email)
        type(signIn, R.id.etPassword, password)
        signIn.requireView().requireViewById<View>(R.id.btSignIn).performClick()
        host.waitFor("back on settings") { current() is SettingsFragment && userRows().contains(tabBar.getString(R.string.sign_out_title)) }
    }

    /** Fills every step of the sign-up form (from the sign-up screen showing) and leaves the e-mail field. */
    private fun fillSignUpForm(email: String, countryCode: String, zip: String?): SignUpFragment {
        val signUp = screen<SignUpFragment>()
        host.waitFor("form steps") { signUp.childFragmentManager.fragments.size >= 6 && signUp.childFragmentManager.fragments.all { it.view != null } }
        val steps = signUp.requireView()
        type(signUp, R.id.etEmail, email)
        type(signUp, R.id.etPassword, "robin-secret")
        type(signUp, R.id.etFirstName, "Robin")
        type(signUp, R.id.etLastName, "Hayes")
        // leaving the e-mail field starts its availability check
        steps.requireViewById<EditText>(R.id.etPassword).requestFocus()
        chooseCountry(signUp, countryCode, zip)
        return signUp
    }

    /** Picks the country on the sign-up form; with a zip code, types it and leaves its field. */
    private fun chooseCountry(signUp: SignUpFragment, countryCode: String, zip: String?) {
        val steps = signUp.requireView()
        val country = signUp.childFragmentManager.fragments.filterIsInstance<CountryFragment>().first()
        val spinner = country.requireView().requireViewById<Spinner>(R.id.spCountry)
        val position = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as com.renlelix.common.models.Country).code == countryCode }
        select(spinner, position)
        if (zip != null) {
            host.waitFor("zip section") { country.requireView().requireViewById<View>(R.id.loutZipCode).visibility == View.VISIBLE }
            val zipField = country.requireView().requireViewById<EditText>(R.id.etZipCode)
            zipField.requestFocus()
            zipField.setText(zip)
            // leaving the zip field starts its check
            steps.requireViewById<EditText>(R.id.etFirstName).requestFocus()
        } else {
            host.waitFor("region section") { country.requireView().requireViewById<View>(R.id.loutRegionParent).visibility == View.VISIBLE }
        }
    }

    /** Picks a spinner row as the user does: the selection, then the layout pass that reports it. */
    private fun select(spinner: Spinner, position: Int) {
        spinner.setSelection(position)
        host.runFor(200)
    }

    private fun emailStep(signUp: SignUpFragment): EmailFragment =
        signUp.childFragmentManager.fragments.filterIsInstance<EmailFragment>().first()

    private fun tapUserRow(titleId: Int) {
        val settings = screen<SettingsFragment>()
        val rows = settings.fragmentSettingsBinding!!.listUserOptions
        host.waitFor("row ${tabBar.getString(titleId)}") { rowViews(rows).any { label(it).text == tabBar.getString(titleId) } }
        rowViews(rows).first { label(it).text == tabBar.getString(titleId) }.performClick()
    }

    private fun userRows(): List<String> {
        val settings = current() as? SettingsFragment ?: return emptyList()
        val rows = settings.fragmentSettingsBinding?.listUserOptions ?: return emptyList()
        return rowViews(rows).map { label(it).text.toString() }
    }

    private fun rowViews(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }

    private fun label(item: View): TextView = item.requireViewById<AppCompatTextView>(R.id.tvLabel)

    private fun navLabels(): List<String> {
        val bar = tabBar.activityTabbarBottomCustomBinding!!.bottomNavigation
        return (0 until bar.childCount).map { label(bar.getChildAt(it)).text.toString() }
    }

    private fun current(): Fragment? = tabBar.supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /** Waits until a screen of this type shows in the tab bar's container, with its view. */
    private inline fun <reified T : Fragment> screen(): T {
        host.waitFor("${T::class.java.simpleName}") { (current() as? T)?.view != null }
        return current() as T
    }

    private fun type(fragment: Fragment, fieldId: Int, value: String) {
        val field = fragment.requireView().requireViewById<EditText>(fieldId)
        field.requestFocus()
        field.setText(value)
    }

    private fun text(fragment: Fragment, viewId: Int): String? =
        fragment.view?.requireViewById<TextView>(viewId)?.takeIf { it.isShown }?.text?.toString()

    /** The texts of the top banners (ForgotPasswordFragment's snackbars) showing now. */
    private fun banners(): List<String> {
        val found = mutableListOf<String>()
        fun walk(view: View) {
            if (view.id == R.id.tvMessage && view is TextView) found += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(tabBar.window.decorView)
        return found
    }
}
