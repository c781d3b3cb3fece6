package com.ixritix

/**
 * Remembers the saved app-bar logo file in the user preferences, where the tab bar reads it.
 */
suspend fun saveAppbarLogoInBackground(navbarMenuRepository: NavbarMenuRepository, path: String) {
    navbarMenuRepository.dataStoreManager.saveLogoToDataStore(path)
}
