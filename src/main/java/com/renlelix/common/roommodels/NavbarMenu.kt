package com.renlelix.common.roommodels

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A navigation menu item as stored in Room: navbarIconFile is the saved icon file, navbarItemId a
 * bundled drawable id (-1 when the icon is a file).
 */
@Entity(tableName = "navbar_menu")
data class NavbarMenu(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val navbarOrder: Int,
    val navbarTitle: String,
    val navbarType: String,
    val navbarIconFile: String,
    val navbarLink: String,
    val navbarItemId: Int
)
