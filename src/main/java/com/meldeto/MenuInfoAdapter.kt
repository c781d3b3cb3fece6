package com.meldeto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.caverock.androidsvg.SVG
import com.eldetec.AppSettingsDataStoreManager
import com.renlelix.common.R
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.roommodels.NavbarMenu
import com.renlelix.socastappv2.SvgDecoder

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

class MenuInfoAdapter(
    context: Context,
    resource: Int,
    data: List<NavbarMenu>,
    private val selectedPosition: Int
) :

    ArrayAdapter<NavbarMenu>(context, resource, data) {

    private val mData: List<NavbarMenu> = data

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    private val layout: Int = resource

    private val appSettingsDataStoreManager:AppSettingsDataStoreManager

    init {
        appSettingsDataStoreManager=AppSettingsDataStoreManager(context)
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // A recycled row is reused and only restyled, and inflation happens only when none is
        // given.
        if (null == view) {
            view = mInflater.inflate(layout, null)
            // The row's collectors (kept in the tags of the row and its icon) stop when the row
            // leaves the window: the sheet is dismissed or a new adapter replaces the rows. A row
            // shown again goes through getView, which starts them anew.
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(row: View) {}
                override fun onViewDetachedFromWindow(row: View) {
                    (row.tag as? Job)?.cancel()
                    (row.findViewById<ImageView>(R.id.imgIcon)?.tag as? Job)?.cancel()
                }
            })
        }
        view?.setBackgroundColor(context.resources.getColor(android.R.color.transparent))
        val entry = mData[position]
        // The listener is read at click time, so one set after the row is built still gets clicks,
        // and none set means clicks are ignored.
        view?.setOnClickListener {
            if (mClickListener != null) {
                mClickListener!!.onItemClick(entry, position, view)
            }
        }
        val tvName = view?.findViewById<AppCompatTextView>(R.id.tvLabel)
        val imgIcon = view?.findViewById<ImageView>(R.id.imgIcon)
        tvName?.setText(entry.navbarTitle)

        val path = entry.navbarIconFile
        // The icon tint collector of the row's earlier entry (kept in the icon's tag) stops.
        (imgIcon?.tag as? Job)?.cancel()
        // With no remote path, the bundled resource icon is shown instead.
        if (path.isEmpty()) {
            imgIcon?.setImageResource(entry.navbarItemId)
        } else if (imgIcon != null) {
            // A path without a dot yields "" and goes to Glide, and "home.SVG" matches
            // case-insensitively.
            val extension = path.substringAfterLast(".", "")
            if (extension.equals("svg", true)) {
                loadSVG(path, imgIcon)
            } else if (path.isNotEmpty()) {
                Glide.with(context).load(path).into(imgIcon)
            }
        }

        // Style the row with the font and colors from the stored app settings
        // The collector of the row's earlier binding (kept in the row's tag) stops first, so a
        // recycled row is styled for its current entry only.
        (view?.tag as? Job)?.cancel()
        if (position == this.selectedPosition) {

            // Each call starts a collector that restyles this row on every settings value,
            // switching to Main to touch views, and collectLatest drops a pending update when
            // newer settings arrive. An empty colour leaves the row's colours as they are.
            view?.tag = CoroutineScope(Dispatchers.IO).launch {
                appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest { appSettings ->
                    val menuSettingsFont = appSettings.menuSettingsFont
                    val menuSettingsLinkIconActiveColor = appSettings.menuSettingsLinkIconActiveColor
                    withContext(Dispatchers.Main) {
                        tvName?.setTypeface(TextFontEnum.create(menuSettingsFont, context))
                        if (menuSettingsLinkIconActiveColor.isNotEmpty()) {
                            tvName?.setTextColor(Color.parseColor(menuSettingsLinkIconActiveColor))
                            imgIcon?.paintColor(menuSettingsLinkIconActiveColor)
                            imgIcon?.setColorFilter(Color.parseColor(menuSettingsLinkIconActiveColor))
                        }
                    }
                }

            }
            view?.alpha = 1.0f

        } else {
            view?.tag = CoroutineScope(Dispatchers.IO).launch {
                appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest { appSettings ->
                    val menuSettingsFont = appSettings.menuSettingsFont
                    val menuSettingsLinkIconColor = appSettings.menuSettingsLinkIconColor
                    withContext(Dispatchers.Main) {
                        tvName?.setTypeface(TextFontEnum.create(menuSettingsFont, context))
                        if (menuSettingsLinkIconColor.isNotEmpty()) {
                            tvName?.setTextColor(Color.parseColor(menuSettingsLinkIconColor))
                            imgIcon?.paintColor(menuSettingsLinkIconColor)
                            imgIcon?.setColorFilter(Color.parseColor(menuSettingsLinkIconColor))
                        }
                    }
                }

            }

        }
        return view!!
    }

    private fun loadSVG(url: String, imageView: ImageView) {
        try {

            val file = File(url)

            val svgResult = file.inputStream().use { SvgDecoder().decode(it, 100, 100, Options()) }

            // AndroidSVG reports -1 when the SVG declares no width, so only documents with a width
            // are drawn; otherwise the icon is left as it was.
            if (svgResult.get().documentWidth != -1f) {
                // Round up so a fractional size still fits, e.g. a width of 23.2 gives a 24 px
                // bitmap.
                val width = Math.ceil(svgResult.get().documentWidth.toDouble()).toInt()
                val height = Math.ceil(svgResult.get().documentHeight.toDouble()).toInt()
                val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bmp)
                svgResult.get().renderToCanvas(canvas)
                val drawable = BitmapDrawable(context.resources, bmp)

                // The drawable is set below before this runs, so the tint is applied to the image
                // already shown and again on each new settings value, until the row's next
                // binding or its leaving the window cancels the collector kept in the icon's tag.
                imageView.tag = CoroutineScope(Dispatchers.Main).launch {
                    appSettingsDataStoreManager.getAppSettingsFromDataStore().collectLatest { appSettings ->
                        if (appSettings.menuSettingsLinkIconColor.isNotEmpty()) {
                            drawable.setTint(Color.parseColor(appSettings.menuSettingsLinkIconColor))
                        }
                    }

                }


                imageView.setImageDrawable(drawable)

            }


        } catch (e: Exception) {
            // A missing file or a bad SVG is only logged, and the icon is left as it was.
            Log.e("loadSVG", e.toString())
        }
    }

    private var mClickListener: ItemClickListener? = null

    // total number of cells
    override fun getCount(): Int {
        return mData.size
    }

    // allows clicks events to be caught
    fun setClickListener(itemClickListener: ItemClickListener?) {
        mClickListener = itemClickListener
    }

    // callback for clicks on a menu row
    interface ItemClickListener {
        fun onItemClick(navItem: NavbarMenu, position: Int, view: View?)
    }


    fun ImageView.paintColor(colorString: String) {
        val paint = Paint()
        // SRC_ATOP tints only pixels that are already drawn, keeping the icon's transparent areas.
        paint.colorFilter = PorterDuffColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_ATOP)

        setLayerPaint(paint) //paint defines the ColorFilter

    }

}
