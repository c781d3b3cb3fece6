/*
 * Asks the fragment's podcastViewModel to delete all episodes locally and returns the pending
 * Deferred status without awaiting it.
 */
package com.zalnevan.ui.podcasts

import com.renlelix.common.enums.ResultStatus
import kotlinx.coroutines.Deferred

class DeleteAllEpisodesResponse(private val fragment: FeedsFragment) {
    suspend operator fun invoke(): Deferred<ResultStatus> {
        return fragment.podcastViewModel.deleteAllEpisodesLocally()
    }
}
