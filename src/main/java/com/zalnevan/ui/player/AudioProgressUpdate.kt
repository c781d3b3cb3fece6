/*
 * Moves the seek bar to the given position, fills in buffered progress when the service supplies
 * it, and stores the position in the passed counter.
 */
package com.zalnevan.ui.player

import com.renlelix.common.mediaService
import kotlin.jvm.internal.Ref

suspend fun PlayerFragment.updateAudioProgress(position: Int, progress: Ref.IntRef) {
    fragmentPlayerBinding.seekBar.progress = position
    mediaService?.playerHolder?.getBufferedProgress { bufferedProgress ->
        fragmentPlayerBinding.seekBar.secondaryProgress = bufferedProgress
    }
    progress.element = position
}
