/*
 * Starts LoadEpisodeListAction in the fragment's lifecycle scope on the IO dispatcher and returns
 * without waiting; the load is cancelled along with that scope.
 */
package com.zalnevan

import androidx.lifecycle.lifecycleScope
import com.renlelix.common.models.FileModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ObserveFileListAction(
    private val fragment: PodcastEpisodeListFragment
) {
    suspend operator fun invoke(fileModelList: List<FileModel>) {
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            LoadEpisodeListAction(fileModelList, fragment).invoke()
        }
    }
}
