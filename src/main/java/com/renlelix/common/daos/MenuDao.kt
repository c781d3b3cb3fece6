package com.renlelix.common.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.renlelix.common.roommodels.NavbarMenu

/**
 * The navigation menu items, listed by their order.
 */
@Dao
abstract class MenuDao {

    // Query for the menu items, by navbarOrder.
    @Query("SELECT * FROM navbar_menu ORDER BY navbarOrder")
    abstract fun getMenuList(): List<NavbarMenu>

    // Insert a menu item. Replace it if it already exists.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertItemMenu(item: NavbarMenu)

    // Delete all menu items.
    @Query("DELETE FROM navbar_menu")
    abstract fun deleteMenuItems()

    // Query for the number of menu items.
    @Query("SELECT COUNT(*) FROM navbar_menu")
    abstract fun sizeOfMenuList(): Long
}
