/*
 * Downloads podcast episodes and their cover images into app-private storage, records each
 * download in the local episode table, and deletes or cancels them. downloadEpisodeLocally runs on
 * the shared scope. It fetches the image through saveImage, then the audio through saveFile, then
 * inserts the row and emits status strings on the caller's flow. saveFile launches a child job and
 * registers it in activeDownloads under the episode title. cancelDownload and cancelAllDownloads
 * stop those jobs, and cancelDownload also records the URL-encoded title in cancelledDownloads,
 * which downloadEpisodeLocally checks before it reports success.
 */
package com.ixritix

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.util.Log
import com.altenia.convertToLocalEpisodeWithImage
import com.syvitra.DownloadPodcastsNotificationManager
import com.renlelix.common.ApiResult
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.daos.PodcastDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.ItemModel
import com.renlelix.common.safeApiRequest
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Built through getInstance so that scope, activeDownloads and cancelledDownloads are shared by
 * all callers; the context given to the first call is kept for the life of the instance.
 */
class EpisodeRepository(renlelixDatabase: RenlelixDatabase, context: Context) {
    val episodeDao: PodcastDao = renlelixDatabase.podcastDao();

    /**
     * Replaced with a new Main scope by downloadEpisodeLocally once cancelAllDownloads has
     * cancelled it, so later downloads can start again.
     */
    var scope = CoroutineScope(Dispatchers.Main)
    // Downloads add and remove their entries on IO threads while cancelAllDownloads iterates on
    // the main thread, so both collections are thread-safe.
    val activeDownloads = ConcurrentHashMap<String, Job>()

    /**
     * URL-encoded titles marked by cancelDownload; downloadEpisodeLocally clears a title's mark
     * when it starts and again when it ends without Success.
     */
    val cancelledDownloads = CopyOnWriteArrayList<String>()
    val downloadPodcastsNotificationManager = DownloadPodcastsNotificationManager(context);

    /**
     * Used by saveImage callers and saveFile to resolve their private directories.
     */
    var context: Context

    init {
        this.context = context
    }

    /**
     * Returns a Deferred at once; the body runs on the main dispatcher, while file and network
     * work switches to IO inside saveImage and saveFile. The result is Success only when the audio
     * file is non-empty and the title carries no cancel mark; every other outcome is Unknown, and
     * awaiting after a scope cancel throws.
     */
    suspend fun downloadEpisodeLocally(
        episode: ItemModel,
        updateFlow: MutableSharedFlow<String>
    ): Deferred<ResultStatus> {
        // Each new async on a cancelled scope would be cancelled at once, so a fresh scope is
        // created.
        if (!scope.isActive) {
            scope = CoroutineScope(Dispatchers.Main)
        }
        return scope.async {
            // The encoded title keys the status messages and the cancel marks; for example "A B"
            // becomes "A+B".
            val encodedTitle = URLEncoder.encode(episode.title, StandardCharsets.UTF_8.toString())
            // Clears a mark left by an earlier cancel of the same title, so this run can still
            // report Downloaded.
            cancelledDownloads.remove(encodedTitle)
            updateFlow.emit("Initializing: $encodedTitle");

            // When the request is unsuccessful or returns no body, the image path stays empty and
            // the episode is saved without an image.
            val localImageDeferred = async {


                var localImagePath = ""
                val episodeImageResult: ApiResult<Response<ResponseBody>> = safeApiRequest {
                    // With no image href the lambda returns null, so no request is sent.
                    val href = episode.image?.href ?: return@safeApiRequest null
                    apiService.getImage(href)
                }

                val episodeImage = episodeImageResult.result
                if (episodeImageResult.success && episodeImage != null) {
                    val localImage = episodeImage.body()
                    if (localImage != null) {
                        // Saved under the raw title, not the encoded one; saveImage returns an
                        // empty path for a title that would land outside its directory.
                        localImagePath = saveImage(localImage, episode.title, context)
                    }
                }
                return@async localImagePath
            }

            val localImage =
                localImageDeferred.await()

            // Throws if the scope was cancelled while the image request ran, so nothing is written
            // to disk or to the database.
            ensureActive()
            // Checked only after the image step, so an episode without an audio URL returns
            // Unknown with no status message, but its image may already be on disk.
            if (episode.enclosure?.url == null) {
                return@async ResultStatus.Unknown
            }

            // The audio is fetched once, by saveFile. The repository scope is passed on so the
            // download job is its child; cancelling the scope in cancelAllDownloads also stops the
            // transfer.
            val path = saveFile(episode, scope)
            // saveFile returns an empty path on any download error or cancel, so Failed is emitted
            // and no row is written.
            if (path.isEmpty()) {
                updateFlow.emit("Failed: $encodedTitle");
            } else {
                withContext(Dispatchers.IO) {
                    val podcastLocal =
                        episode.convertToLocalEpisodeWithImage(
                            path,
                            0,
                            localImage
                        )

                    // Status 0 = downloaded, the rows getLocalEpisodes lists. The row is inserted
                    // even for a cancelled download; only the Downloading message depends on the
                    // cancel mark.
                    episodeDao.insertLocalEpisode(podcastLocal)
                    if (!cancelledDownloads.contains(encodedTitle)) {
                        updateFlow.emit("Downloading: $encodedTitle");
                    }
                }

                // An empty file reports Failed even though the file and row were kept.
                if (File(path).length() > 0 && !cancelledDownloads.contains(encodedTitle)) {
                    updateFlow.emit("Downloaded: $encodedTitle");
                    return@async ResultStatus.Success
                } else {
                    updateFlow.emit("Failed: $encodedTitle");
                }
            }
            // Reached for failed and cancelled runs; removing the mark keeps a later download of
            // the same title from being treated as cancelled.
            if (cancelledDownloads.contains(encodedTitle)) {
                cancelledDownloads.remove(encodedTitle)
            }
            return@async ResultStatus.Unknown
        }
    }


    /**
     * Streams the image body into local_episodes_images as the title plus ".png" and returns that
     * path, or an empty string on any exception; an existing file of the same name is overwritten.
     */
    suspend fun saveImage(body: ResponseBody, imgName: String, context: Context): String {
        return withContext(Dispatchers.IO) {
            val directory = context.getDir("local_episodes_images", MODE_PRIVATE)
            if (!directory.exists()) {
                directory.mkdirs()
            }

            var inputStream: InputStream? = null
            try {
                inputStream = body.byteStream()
                val path = directory.path + File.separator + imgName + ".png"
                // Canonical paths resolve ".." segments, so a title such as "../x" is refused; the
                // trailing separator also refuses a sibling directory whose name shares the
                // prefix.
                if (!File(path).canonicalPath.startsWith(directory.canonicalPath + File.separator)) {
                    throw IOException("Image path is outside its directory")
                }
                val fileOutputStream = FileOutputStream(path)
                // use closes the output stream even when a read throws; the input stream is closed
                // in finally.
                fileOutputStream.use {
                    val buffer = ByteArray(4096)
                    var bytesRead: Int
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead)
                    }

                    fileOutputStream.flush()
                    return@withContext path
                }
            } catch (e: Exception) {
                // Logged under the saveFile tag; callers see only the empty path.
                Log.e("saveFile", e.toString())
                return@withContext ""
            } finally {
                try {
                    inputStream?.close()
                } catch (e: IOException) {
                    Log.e("saveFile", e.toString())
                }
            }
        }
    }

    /**
     * Downloads the enclosure into the episodes directory and returns the final .mp3 path, or an
     * empty string on failure or cancel. The work is a job launched in the given scope and stored
     * in activeDownloads so cancelDownload can reach it; this call suspends in join until the job
     * ends.
     */
    suspend fun saveFile(episode: ItemModel, scope: CoroutineScope): String {

        return withContext(Dispatchers.IO) {
            val directory = context.getDir("episodes", MODE_PRIVATE)
            if (!directory.exists()) {
                directory.mkdirs()
            }

            var inputStream: InputStream? = null
            // Written by the download job and read only after join, which orders the write before
            // the read.
            var filePath = ""

            val downloadJob = scope.launch(Dispatchers.IO) {
                try {
                    val url = URL(episode.enclosure?.url ?: throw IllegalArgumentException("URL is null"))
                    // Named by the time in ms: downloads started in the same second get files of
                    // their own.
                    val sb =
                        StringBuilder(Date().time.toString())

                    val bufferSize = 4096
                    val buffer = ByteArray(bufferSize)
                    var fileOutputStream: FileOutputStream? = null

                    filePath = directory.path + File.separator + sb + ".mp3"
                    // Data is written to a ".part" file first and resumed with a Range request
                    val tempFilePath = filePath + ".part"
                    val tempFile = File(tempFilePath)

                    // Start offset for the Range header; with no .part file the request is
                    // "bytes=0-", which asks for the whole body.
                    var downloadedBytes = 0L
                    if (tempFile.exists()) {
                        downloadedBytes = tempFile.length()
                    }
                    val connection = url.openConnection() as java.net.HttpURLConnection
                    connection.setRequestProperty("Range", "bytes=${downloadedBytes}-")
                    connection.connect()

                    // A 206 reply resumes the .part file; a fresh file also takes a 200 with the
                    // whole body. Anything else ends in the error notification and an empty path.
                    if (connection.responseCode != java.net.HttpURLConnection.HTTP_PARTIAL &&
                        !(downloadedBytes == 0L && connection.responseCode == java.net.HttpURLConnection.HTTP_OK)) {
                        throw IOException("Server does not support partial downloads")
                    }

                    inputStream = connection.inputStream
                    // Append mode, so resumed bytes follow those already in the .part file.
                    fileOutputStream = FileOutputStream(tempFile, true)

                    fileOutputStream.use {
                        var bytesRead: Int

                        while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                            downloadedBytes += bytesRead

                            fileOutputStream.write(buffer, 0, bytesRead)

                            // Percentage of the length declared in the feed, for example 2,500,000
                            // of 10,000,000 bytes gives 25. A missing, unparsable or
                            // out-of-Int-range length gives 0.
                            val fileSize = episode.enclosure?.length?.toIntOrNull() ?: 0
                            val progress =
                                if (fileSize > 0) (downloadedBytes * 100 / fileSize.toLong()).toInt() else 0

                            // Switching to Main for each buffer is also a cancellation check, so a
                            // cancel ends the loop at the next chunk and lands in the catch.
                            withContext(Dispatchers.Main) {
                                downloadPodcastsNotificationManager.updateProgressBar(
                                    episode,
                                    progress,
                                    downloadedBytes.toInt(),
                                    filePath
                                )
                            }
                        }

                        fileOutputStream.flush()
                        // The .mp3 name appears only after the whole body has been read.
                        tempFile.renameTo(File(filePath))
                        // Drops the entry so cancelDownload and cancelAllDownloads no longer reach
                        // a finished job.
                        activeDownloads.remove(episode.title)

                    }
                } catch (e: Exception) {
                    // An empty path tells downloadEpisodeLocally that the save failed. It is set
                    // first: on a cancel, withContext below throws at once.
                    filePath = ""
                    activeDownloads.remove(episode.title)
                    withContext(Dispatchers.Main) {
                        downloadPodcastsNotificationManager.showErrorNotification(episode)
                    }
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                        // A failure to close the stream also clears the path, so the download
                        // reports Failed even after the rename.
                        filePath = ""
                        activeDownloads.remove(episode.title)
                    }
                }
            }
            // Keyed by the raw title, so a second download of the same title replaces the first
            // entry.
            activeDownloads[episode.title] = downloadJob
            downloadJob.join()
            filePath
        }
    }

    /**
     * Deletes the file of each stored row whose url equals the enclosure URL, then those rows.
     * Without an enclosure URL nothing is deleted and the result is Unknown. It runs in its own IO
     * scope, so cancelAllDownloads does not stop it.
     */
    fun deleteEpisode(episode: ItemModel): Deferred<ResultStatus> {
        return CoroutineScope(Dispatchers.IO).async {
            val url = episode.enclosure?.url ?: return@async ResultStatus.Unknown
            episodeDao.getLocalEpisodes().filter { it.url == url }.forEach { File(it.localPath).delete() }
            episodeDao.deleteLocalEpisode(url)
            return@async ResultStatus.Success
        }
    }

    /**
     * Deletes every stored episode file and then every row; only each row's localPath is removed
     * here, not the saved images.
     */
    fun deleteAllEpisodes(): Deferred<ResultStatus> {
        return CoroutineScope(Dispatchers.IO).async {
            episodeDao.getLocalEpisodes().forEach { File(it.localPath).delete() }
            episodeDao.deleteAllLocalEpisodes()
            return@async ResultStatus.Success
        }
    }

    /**
     * Cancels the job saveFile registered for this title; the job's catch empties the path at its
     * next suspension, so downloadEpisodeLocally reports Failed.
     */
    fun cancelDownload(episode: ItemModel) {
        activeDownloads[episode.title]?.cancel()
        activeDownloads.remove(episode.title)
        // Marks are kept URL-encoded, as downloadEpisodeLocally compares them.
        cancelledDownloads.add(URLEncoder.encode(episode.title, StandardCharsets.UTF_8.toString()))
    }

    /**
     * Cancels every registered job and then the shared scope, which also ends pending
     * downloadEpisodeLocally work; no cancel marks are added, and the next download call creates a
     * new scope.
     */
    fun cancelAllDownloads() {
        for (downloadItem in activeDownloads.entries.iterator()) {
            downloadItem.value.cancel()
        }
        activeDownloads.clear()
        scope.cancel()
    }

    companion object {
        @Volatile
        private var instance: EpisodeRepository? = null
        /**
         * One API client for every instance, used here for image requests.
         */
        private val apiService: APIInterface = RetrofitClientInstance(Urls.MUSIC)

        /**
         * The volatile read skips the lock once the instance exists; the second check inside
         * synchronized stops two threads from each building a repository.
         */
        fun getInstance(
            renlelixDatabase: RenlelixDatabase,
            context: Context
        ): EpisodeRepository =
            instance ?: synchronized(this) {
                instance ?: EpisodeRepository(renlelixDatabase, context).also {
                    instance = it
                }
            }
    }
}
