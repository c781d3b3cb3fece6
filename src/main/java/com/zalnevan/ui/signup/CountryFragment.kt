/*
 * Lets the user pick a country from a list handed in before the view is built, then either a
 * region (for a country that has regions) or a zip/postal code (for US and CA), and checks a typed
 * zip with a server call when the zip box loses focus. The host passes the list through
 * setCountryData and the field settings through setField, and both are read in onCreateView. The
 * spinner listeners write country, region and isCountryUSOrCA, and the zip check writes
 * isZipCodeValid. validateData reads all of these, marks each section valid or in error, and
 * stores zipCode for the host to read.
 */
package com.zalnevan.ui.signup

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.tordavex.ServiceBuilder
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.databinding.FragmentCountryBinding
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.BaseResponse
import com.renlelix.common.models.Country
import com.renlelix.common.models.Field
import com.renlelix.common.models.Region
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CountryFragment : Fragment() {

    /**
     * Code of the picked region, or null. It is written only by the spinner listeners, and any new
     * country pick clears it.
     */
    var region: String? = null
        private set
    var country: String? = null
        private set
    /**
     * Written only by validateData, so it holds whatever the last validation stored and stays null
     * until validateData first runs.
     */
    var zipCode: String? = null
        private set
    /**
     * The country list from setCountryData, used both as the adapter's data and for index lookups
     * by spinner position. Entry 0 serves as the "no selection" row.
     */
    private var countries: MutableList<Country>? = null
    /**
     * Supplies the country label and the required flag. When it is null, no section is treated as
     * required and validateData returns true.
     */
    private var field: Field? = null
    private var tabBarActivity: TabBarActivity? = null
    /**
     * Starts true and is set back to true at the start of each check. Only a 400 or 404 reply sets
     * it false, so a check still in flight counts as valid.
     */
    private var isZipCodeValid: Boolean? = true
    /**
     * Set true by a US or CA pick and false by any other real country. Picking position 0 leaves
     * it unchanged.
     */
    private var isCountryUSOrCA: Boolean = false
    /**
     * Assigned in onCreateView. The public methods that use it (validateData,
     * updateZipCodeValidation) throw UninitializedPropertyAccessException if called before the
     * view is created.
     */
    lateinit var fragmentCountryBinding: FragmentCountryBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host activity to be a TabBarActivity, or null.
        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new manager is built each time the view is created.
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentCountryBinding =
            DataBindingUtil.inflate(inflater, com.embtv.WGLRStream.R.layout.fragment_country, container, false)
        // Each emission of app settings replaces the layout's fontsModel. collectLatest drops work
        // for an older emission when a newer one arrives.
        lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                fragmentCountryBinding.fontsModel = it
            }
        }
        // The country spinner is wired only if setCountryData ran before the view was created with
        // a non-empty list. Otherwise the spinner has no adapter and country stays null.
        if (!countries.isNullOrEmpty()) {
            val countryArrayAdapter: ArrayAdapter<Country>? =
                activity?.let {
                    ArrayAdapter(
                        it, R.layout.spinner_item, countries ?: emptyList()
                    )
                }
            // The closed spinner shows rows from R.layout.spinner_item, and the open list uses the
            // platform dropdown row.
            countryArrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            fragmentCountryBinding.spCountry.adapter = countryArrayAdapter
            fragmentCountryBinding.spCountry.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0 is treated as "no selection" and clears country. Other
                        // positions index straight into countries, so the adapter and the list
                        // must keep the same order.
                        // A region belongs to the country it was picked for: any new pick clears
                        // it, and a country with regions sets it again from its own list.
                        region = null
                        if (position != 0) {
                            country = countries?.get(position)?.code
                            // The match is exact and case-sensitive, so a code "us" would take the
                            // region branch. A null country simply fails both tests.
                            if (country.equals("US", ignoreCase = false) || country.equals(
                                    "CA",
                                    ignoreCase = false
                                )
                            ) {
                                fragmentCountryBinding.loutRegionParent.visibility = View.GONE
                                fragmentCountryBinding.loutZipCode.visibility = View.VISIBLE
                                isCountryUSOrCA = true
                                // US gets a number-only box of at most 5 characters. For CA the
                                // next block replaces this with a text box of at most 6, since
                                // postal codes mix letters and digits. Both settings are applied
                                // again on every pick, so going from CA back to US restores the
                                // number box with length 5.
                                fragmentCountryBinding.etZipCode.inputType =
                                    InputType.TYPE_CLASS_NUMBER
                                fragmentCountryBinding.etZipCode.filters =
                                    arrayOf<InputFilter>(LengthFilter(5))
                                if (country.equals("CA", ignoreCase = false)) {
                                    fragmentCountryBinding.etZipCode.inputType =
                                        InputType.TYPE_CLASS_TEXT
                                    fragmentCountryBinding.etZipCode.filters =
                                        arrayOf<InputFilter>(LengthFilter(6))
                                }
                            } else {
                                isCountryUSOrCA = false
                                // Regions come from the same countries entry as the country code,
                                // so they always belong to the picked country.
                                val listRegion =
                                    countries?.get(position)?.regions
                                if (listRegion != null && listRegion.isNotEmpty()) {
                                    fragmentCountryBinding.loutZipCode.visibility = View.GONE
                                    fragmentCountryBinding.loutRegionParent.visibility = View.VISIBLE
                                    // A new region adapter and listener are built on each pick and
                                    // replace those of the previous country.
                                    val regionsArrayAdapter: ArrayAdapter<Region>? =
                                        activity?.let {
                                            ArrayAdapter(
                                                it, R.layout.spinner_item, listRegion
                                            )
                                        }
                                    regionsArrayAdapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                    fragmentCountryBinding.spRegions.adapter = regionsArrayAdapter
                                    fragmentCountryBinding.spRegions.onItemSelectedListener =
                                        object : AdapterView.OnItemSelectedListener {
                                            override fun onItemSelected(
                                                parent: AdapterView<*>?, view: View?,
                                                position: Int, id: Long
                                            ) {
                                                // As with countries, row 0 is the placeholder. For
                                                // example, choosing row 2 stores listRegion[2].code,
                                                // and going back to row 0 clears region.
                                                if (position != 0) {
                                                    region = listRegion[position].code
                                                } else {
                                                    region = null
                                                }
                                            }

                                            override fun onNothingSelected(parent: AdapterView<*>?) {
                                                TODO("Not yet implemented")
                                            }
                                        }
                                    // Tapping the arrow image opens the region dropdown as if the
                                    // spinner itself were tapped.
                                    fragmentCountryBinding.imgSelectRegion.setOnClickListener { fragmentCountryBinding.spRegions.performClick() }
                                } else {
                                    fragmentCountryBinding.loutRegionParent.visibility = View.GONE
                                }
                            }
                        } else {
                            // The placeholder row hides both the region and the zip sections.
                            fragmentCountryBinding.loutRegionParent.visibility = View.GONE
                            fragmentCountryBinding.loutZipCode.visibility = View.GONE
                            country = null
                        }
                    }

                    // Having nothing selected needs no handling, because country is only changed
                    // by a real pick.
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            // Tapping the arrow image opens the country dropdown.
            fragmentCountryBinding.imgSelectCountry.setOnClickListener { fragmentCountryBinding.spCountry.performClick() }
        }
        // Every loss of focus sends a check, even for an empty box. The text is trimmed, so "
        // 12345 " is sent as "12345".
        fragmentCountryBinding.etZipCode.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus -> // When focus is lost
                if (!hasFocus) {
                    checkZipCodeAPI(fragmentCountryBinding.etZipCode.text.toString().trim())
                }
            }
        fragmentCountryBinding.tvCountry.text = field?.label
        // For a required field all three labels get an asterisk. For example, a label "Country"
        // becomes "Country: *".
        if (field?.required == true) {
            fragmentCountryBinding.tvCountry.text = field?.label.plus(": *")
            fragmentCountryBinding.tvRegion.text = "Region: *"
            fragmentCountryBinding.tvZipCode.text = "Zip/Postal Code: *"
        }
        return fragmentCountryBinding.root
    }


    private fun checkZipCodeAPI(zipCode: String) {
        // A service instance is built for each check.
        val apiInterface = ServiceBuilder.buildService(APIInterface::class.java, 4)
        val accountId = getString(com.embtv.WGLRStream.R.string.AccountID)
        // The request sends the country currently selected, which may be null if the field is
        // focused with no country picked. A new check drops the verdict on the zip checked before.
        isZipCodeValid = true
        // enqueue runs the request off the main thread. On Android, Retrofit delivers the
        // callbacks on the main thread, so they can touch views.
        apiInterface.verifyZipCode(zipCode, country, 1).enqueue(object : Callback<BaseResponse?> {
            override fun onResponse(
                call: Call<BaseResponse?>, response: Response<BaseResponse?>
            ) {
                // The user left the screen before the answer came: there is nothing to show it on.
                if (view == null) return
                response.body()?.also {
                    // Only codes "400" and "404" mark the zip invalid. Any other code, an empty
                    // body, or a failed call leaves it valid.
                    if (!it.code.isNullOrEmpty()) {
                        when (it.code) {
                            "400" -> {
                                // A 400 reply shows "Invalid Zip/Postal Code" under the box, and
                                // validateData later reports "Invalid ZipCode" for the same zip.
                                isZipCodeValid = false
                                updateZipCodeValidation(false, "Invalid Zip/Postal Code")
                                return
                            }

                            "404" -> {
                                // A 404 reply gets its own message but has the same effect on
                                // validation as a 400.
                                isZipCodeValid = false
                                updateZipCodeValidation(false, "Unknown Zip/Postal Code")
                                return

                            }

                        }
                    }
                }
            }

            // A network failure shows the error text as a toast and leaves isZipCodeValid true, so
            // the zip is not blocked.
            override fun onFailure(call: Call<BaseResponse?>, t: Throwable) {
                if (view == null) return
                // Toast.makeText receives activity, which is non-null here because the view still
                // exists.
                Toast.makeText(activity, t.message.toString(), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Stores a copy, so later changes to the caller's list do not change the spinner's data. A
     * null list becomes an empty list, which leaves the country spinner unwired. It has to run
     * before onCreateView to take effect.
     */
    fun setCountryData(countryData: MutableList<Country>?) {
        countries = countryData?.toMutableList() ?: mutableListOf()
    }


    /**
     * Returns whether the country section may be submitted. It also stores the trimmed zip text in
     * zipCode on every call, or "" while the zip field is hidden (a country other than US or CA).
     */
    fun validateData(): Boolean {
        // All three sections are first reset to valid, so error marks from an earlier call
        // disappear unless the checks below set them again.
        var isValid = true
        updateCountryValidation(true)
        updateRegionValidation(true)
        updateZipCodeValidation(true, "ZipCode is a required field")
        zipCode = if (isCountryUSOrCA) fragmentCountryBinding.etZipCode.text.toString().trim() else ""
        // When the field is not required, nothing is marked and the result stays true whatever was
        // picked.
        if (field?.required == true) {
            // The country check sets the result first. The checks after it can only turn it false,
            // so any single failure makes the whole result false.
            if (!country.isNullOrEmpty()) {
                isValid = true
                updateCountryValidation(true)
            } else {
                isValid = false
                updateCountryValidation(false)
            }
            // US/CA countries need a non-empty zip code the server did not reject, and no region.
            // Every other country needs a region.
            if (isCountryUSOrCA) {
                // For example, with zip "12345" and the last check answered 404, isZipCodeValid is
                // false, so "Invalid ZipCode" is shown and false is returned. An empty zip box is
                // reported as required, whatever the server said.
                if (zipCode?.isNotEmpty() == true && isZipCodeValid == true) {
                    updateZipCodeValidation(true, "ZipCode is a required field")
                } else if (zipCode?.isNotEmpty() == true) {
                    isValid = false
                    updateZipCodeValidation(false, "Invalid ZipCode")
                } else {
                    isValid = false
                    updateZipCodeValidation(false, "ZipCode is a required field")
                }
            } else {
                if (!region.isNullOrEmpty()) {
                    if (isZipCodeValid == true) {
                        updateRegionValidation(true)
                    } else {
                        updateZipCodeValidation(false, "Invalid ZipCode")
                    }

                } else {
                    isValid = false
                    updateRegionValidation(false)
                }
            }
        }
        return isValid
    }

    /**
     * Public, and also called from the zip-check callback. A null message keeps the text already
     * in the error view, and the valid branch only hides that text. Valid restores the grey label
     * and the normal border. Invalid shows the error icon and text, the error color and the error
     * border.
     */
    fun updateZipCodeValidation(isValid: Boolean, message: String?) {
        message?.also {
            fragmentCountryBinding.tvZipCodeError.text = it
        }
        if (isValid) {
            fragmentCountryBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.lightGrey
                )
            )
            fragmentCountryBinding.imgZipCodeError.visibility = View.GONE
            fragmentCountryBinding.tvZipCodeError.visibility = View.GONE
            fragmentCountryBinding.etZipCode.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.border_input_box
                )
        } else {
            fragmentCountryBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.error
                )
            )
            fragmentCountryBinding.imgZipCodeError.visibility = View.VISIBLE
            fragmentCountryBinding.tvZipCodeError.visibility = View.VISIBLE
            fragmentCountryBinding.etZipCode.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.border_input_box_error
                )
        }
    }

    /**
     * Same marking pattern as the zip section, applied to the country label, error icon, error
     * text and the box around the spinner.
     */
    private fun updateCountryValidation(isValid: Boolean) {
        if (isValid) {
            fragmentCountryBinding.tvCountry.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.lightGrey
                )
            )
            fragmentCountryBinding.imgCountryError.visibility = View.GONE
            fragmentCountryBinding.tvCountryError.visibility = View.GONE
            fragmentCountryBinding.loutCountry.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.border_input_box
                )
        } else {
            fragmentCountryBinding.tvCountry.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.error
                )
            )
            fragmentCountryBinding.imgCountryError.visibility = View.VISIBLE
            fragmentCountryBinding.tvCountryError.visibility = View.VISIBLE
            fragmentCountryBinding.loutCountry.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.border_input_box_error
                )
        }
    }

    /**
     * Same marking pattern, applied to the region label, error icon, error text and the box around
     * the region spinner.
     */
    private fun updateRegionValidation(isValid: Boolean) {
        if (isValid) {
            fragmentCountryBinding.tvRegion.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.lightGrey
                )
            )
            fragmentCountryBinding.imgRegionError.visibility = View.GONE
            fragmentCountryBinding.tvRegionError.visibility = View.GONE
            fragmentCountryBinding.loutRegion.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.border_input_box
                )
        } else {
            fragmentCountryBinding.tvRegion.setTextColor(
                ContextCompat.getColor(
                    requireContext(), R.color.error
                )
            )
            fragmentCountryBinding.imgRegionError.visibility = View.VISIBLE
            fragmentCountryBinding.tvRegionError.visibility = View.VISIBLE
            fragmentCountryBinding.loutRegion.background =
                ContextCompat.getDrawable(
                    requireContext(), R.drawable.border_input_box_error
                )
        }
    }

    /**
     * It has to run before onCreateView, because the labels and asterisks are set only while the
     * view is being built.
     */
    fun setField(fieldValue: Field) {
        this.field = fieldValue
    }

    override fun onDestroyView() {
        // The binding is released before the view goes away. The lateinit field still points to it
        // until the next onCreateView assigns a new one.
        fragmentCountryBinding.unbind()
        super.onDestroyView()
    }

}
