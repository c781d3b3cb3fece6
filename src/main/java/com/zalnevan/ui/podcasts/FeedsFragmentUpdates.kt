/*
 * Stores a copy of the given list, selects its first entry (null if empty), then invokes
 * ViewCreatedUpdate on the main thread.
 */
package com.zalnevan.ui.podcasts

import com.renlelix.common.models.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FeedsFragment.updateFileModelList(fileModel: List<FileModel>) {
    this.fileModelList = fileModel.toMutableList()
    this.fileModel = fileModelList.firstOrNull()
    withContext(Dispatchers.Main) {
        ViewCreatedUpdate(this@updateFileModelList)()
    }
}
