/*
 * Maps font names to the fonts bundled as resources. create lowercases its input, compares it with
 * each constant's value and loads the matching resource with ResourcesCompat.getFont; any name
 * that matches none, including an empty one, gets barlow. For example, "Open Sans" becomes "open
 * sans" and loads opensans, while "open_sans" matches nothing and falls back to barlow.
 */
package com.renlelix.common.enums

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import com.renlelix.common.R

/**
 * value is the key that create compares against after lowercasing its input, so it must stay
 * lowercase to ever match.
 */
enum class TextFontEnum(val value: String) {
    ABHAYA_LIBRE("abhaya libre"),
    ADAMINA("adamina"),
    ARBUTUS_SLAB("arbutus slab"),
    ARCHIVO("archivo"),
    ARCHIVO_NARROW("archivo narrow"),
    ASSISTANT("assistant"),
    BARLOW("barlow"),
    BARLOW_CONDENSED("barlow condensed"),
    BITTER("bitter"),
    BRAWLER("brawler"),
    CEVICHE("ceviche"),
    LORA("lora"),
    MONTSERRAT("montserrat"),
    OPEN_SANS("open sans");
    companion object {
        fun create(fontName: String, context: Context): Typeface? {
            // Kotlin's lowercase() uses the root locale, so matching does not change with the
            // device language.
            return when (fontName.lowercase()) {
                ABHAYA_LIBRE.value -> ResourcesCompat.getFont(context, R.font.abhaya_libre)
                ADAMINA.value -> ResourcesCompat.getFont(context, R.font.adamina)
                ARBUTUS_SLAB.value -> ResourcesCompat.getFont(context, R.font.arbutus_slab)
                ARCHIVO.value -> ResourcesCompat.getFont(context, R.font.archivo)
                ARCHIVO_NARROW.value -> ResourcesCompat.getFont(context, R.font.archivo_narrow)
                ASSISTANT.value -> ResourcesCompat.getFont(context, R.font.assistant)
                BARLOW.value -> ResourcesCompat.getFont(context, R.font.barlow)
                BARLOW_CONDENSED.value -> ResourcesCompat.getFont(context, R.font.barlow_condensed)
                BITTER.value -> ResourcesCompat.getFont(context, R.font.bitter)
                BRAWLER.value -> ResourcesCompat.getFont(context, R.font.brawler)
                CEVICHE.value -> ResourcesCompat.getFont(context, R.font.ceviche)
                LORA.value -> ResourcesCompat.getFont(context, R.font.lora)
                MONTSERRAT.value -> ResourcesCompat.getFont(context, R.font.montserrat)
                // The resource name here, opensans, has no underscore, unlike the constant and its
                // value.
                OPEN_SANS.value -> ResourcesCompat.getFont(context, R.font.opensans)
                else -> ResourcesCompat.getFont( context, R.font.barlow)
            }
        }
    }
}
