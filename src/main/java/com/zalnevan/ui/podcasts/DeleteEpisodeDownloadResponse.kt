/*
 * Deletes one episode's local copy through the tab bar view model and returns its Deferred status,
 * which may be null, for the caller to await.
 */
package com.zalnevan.ui.podcasts

import com.welnonex.ui.tabbar.TabBarViewModel
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ItemModel
import kotlinx.coroutines.Deferred

class DeleteEpisodeDownloadResponse(
    private val fragment : FeedsFragment,
    private val episode: ItemModel,
    private val tabBarViewModel: TabBarViewModel
) {
    suspend operator fun invoke(): Deferred<ResultStatus?> {
        return tabBarViewModel.deleteEpisodeLocally(episode)
    }
}
