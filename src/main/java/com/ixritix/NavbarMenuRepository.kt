/*
 * Downloads navigation-menu icons and an app-bar logo, writes them into the app-private "images"
 * directory, and records menu entries through MenuDao. downloadImage fetches an icon, saves it
 * with saveFile and inserts a NavbarMenu built from the saved path; when no body arrives, it
 * rasterizes a bundled drawable and saves that instead. Every save helper follows the same steps:
 * it ensures the directory exists, deletes any file at the target path, writes the new bytes, and
 * returns the full path, or an empty string if an exception occurs. One repository instance is
 * shared through getInstance, and the API client sits in the companion object.
 */
package com.ixritix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.util.Log
import com.PlayerApp
import com.altenia.convertToNavbarMenuItem
import com.renlelix.common.R
import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.bitmapToInputStream
import com.renlelix.common.daos.MenuDao
import com.renlelix.common.database.RenlelixDatabase
import com.renlelix.common.drawableToBitmap
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.NavDraw
import com.renlelix.common.prefsstore.UserPreferencesDataStoreManager
import com.renlelix.common.removeSpecialCharactersAndSpaces
import com.renlelix.common.roommodels.NavbarMenu
import com.renlelix.common.safeApiRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody

/**
 * The Context passed on the first getInstance call is kept for as long as the singleton lives, and
 * saveFileFromInputStream uses it.
 */
class NavbarMenuRepository(renlelixDatabase: RenlelixDatabase, var context: Context) {

    private val menuDao: MenuDao = renlelixDatabase.menuDao()

    companion object {
        // Volatile makes a write to INSTANCE visible to other threads, which the unsynchronized
        // first check in getInstance depends on.
        @Volatile
        private var INSTANCE: NavbarMenuRepository? = null
        // Built once when the companion initializes, so every call in this class goes through the
        // same client configured for Urls.MUSIC.
        private val apiService: APIInterface = RetrofitClientInstance(Urls.MUSIC)

        // Double-checked locking means only one thread can construct the repository. Calls after
        // the first ignore their arguments and return the existing instance.
        fun getInstance(renlelixDatabase: RenlelixDatabase, context: Context): NavbarMenuRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: NavbarMenuRepository(renlelixDatabase = renlelixDatabase, context = context).also {
                    INSTANCE = it
                }
            }
        }
    }

    /**
     * Assigned only inside saveAppbarLogo(url, context), so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataStoreManager: UserPreferencesDataStoreManager

    /**
     * A present body, or a missing body (through the bundled-drawable fallback), both give
     * Success. result.status is returned only when the request is not marked successful but still
     * carries a body.
     */
    suspend fun downloadImage(item: NavDraw): ResultStatus {
        val result = safeApiRequest {
            apiService.getIconImage(item.icon)
        }
        if ((result.success && result.result != null) && (result.result?.body() != null)) {
            result.result?.body()?.let { body ->
                val iconPath = saveFile(
                    body,
                    removeSpecialCharactersAndSpaces(item.name) + ".svg",
                    context)
                menuDao.insertItemMenu(
                    item.convertToNavbarMenuItem(iconPath.ifEmpty {
                        context.resources.getResourceEntryName(
                            R.drawable.ic_baseline_3d_rotation_24)
                    })
                )
            }
            return ResultStatus.Success
        } else {
            if (result.result?.body() == null) {
                // The drawable is loaded only when PlayerApp.instance is non-null. Otherwise
                // image, bitmap and inputStream are all null, and that null stream is passed on.
                val image : Drawable? = PlayerApp.instance?.let {
                    context.getDrawable(R.drawable.ic_music)
                }

                val bitmap : Bitmap? = image?.let { drawableToBitmap(it) }

                val inputStream : InputStream? = bitmap?.let { bitmapToInputStream(it) }
                // The fallback is saved with a .png name because bitmapToInputStream supplies
                // encoded bitmap bytes rather than the downloaded file.
                menuDao.insertItemMenu(
                    item.convertToNavbarMenuItem(
                        saveFileFromInputStream(inputStream,
                                removeSpecialCharactersAndSpaces(item.name) + ".png"
                        )
                    )
                )
                return ResultStatus.Success
            } else if(result.result?.body() == null) {
                val drawable: Drawable = context.resources.getDrawable(R.drawable.ic_cog)
                menuDao.insertItemMenu(
                    item.convertToNavbarMenuItem(
                        saveDrawable(drawable, context)
                    )
                )
                return ResultStatus.Success
            }
        }
        return result.status
    }

    suspend fun saveAppbarLogo(url: String, context: Context) : ResultStatus {
        val result = safeApiRequest {
            apiService.getIconImage(url)
        }

        // A new manager is created on each call, which also satisfies the lateinit field for later
        // readers.
        dataStoreManager = UserPreferencesDataStoreManager(context)

        return if ((result.success && result.result != null) && (result.result?.body() != null)) {
            result.result?.body()?.let {
                // The file is written synchronously, then saveAppbarLogoInBackground runs in a new
                // IO-scoped coroutine. The launch is not awaited, so Success returns before that
                // work finishes.
                saveAppbarLogo(it, context).let {
                    CoroutineScope(Dispatchers.IO).launch {
                        saveAppbarLogoInBackground(this@NavbarMenuRepository, it)
                    }
                }
            }

            ResultStatus.Success
        } else {
            // A missing body gives GeneralException even though the request result has its own
            // status. A failed request that still has a body falls through to result.status.
            if (result.result?.body() == null) {
                return ResultStatus.GeneralException
            }
            result.status
        }
    }

    /**
     * Copies the response body into the images directory under the given name, so a later save
     * with the same name replaces the earlier file.
     */
    fun saveFile(body: ResponseBody, name: String, context: Context) : String {
        val directory: File = context.getDir("images", Context.MODE_PRIVATE)
        if (directory.exists().not()) {
            directory.mkdirs()
        }

        var inputStream: InputStream? = null
        return try {
            val stream = body.byteStream()
            inputStream = stream
            val fullPath = directory.path + File.separator + name
            val targetFile = File(fullPath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            FileOutputStream(fullPath).use { output ->
                val data = ByteArray(4096)
                // read returns -1 at end of stream. For example, a 10000-byte body is written as
                // 4096, 4096 and 1808 bytes, and then the loop stops.
                while (true) {
                    val count = stream.read(data)
                    if (count == -1) {
                        break
                    }
                    output.write(data, 0, count)
                }
                output.flush()
            }
            fullPath
        } catch (e: Exception) {
            Log.e("saveFile", e.toString())
            ""
        } finally {
            // Closes the response stream on both the success and the error path.
            inputStream?.close()
        }
    }

    fun saveFileFromInputStream(
        inputStream: InputStream?,
        name: String,
    ) : String {
        val directory: File = context.getDir("images", Context.MODE_PRIVATE)
        if (directory.exists().not()) {
            directory.mkdirs()
        }
        return try {
            // available() is only an estimate of readable bytes and is logged here for tracing.
            Log.e("saveFileFromInputStream", "available : ${inputStream?.available()}")
            val fullPath = directory.path + File.separator + name
            val targetFile = File(fullPath)
            Log.e("saveFileFromInputStream", "saveFileFromInputStream: ${targetFile.path}")
            if (targetFile.exists()) {
                targetFile.delete()
            }
            FileOutputStream(fullPath).use { output ->
                val data = ByteArray(4096)
                while (true) {
                    // With a null inputStream the safe call yields null, which is not -1, so the
                    // loop goes on to the non-null assertion below.
                    val count = inputStream?.read(data)
                    if (count == -1) {
                        break
                    }
                    output.write(data, 0, count!!)
                }
                output.flush()
            }
            fullPath
        } catch (e: Exception) {
            Log.e("saveFile", e.toString())
            ""
        } finally {
            // The caller's stream is closed here, so it cannot be reused after this call.
            inputStream?.close()
        }
    }

    /**
     * The file name joins a string resource with a random number from 0 to 999999, so repeated
     * logo saves usually produce distinct files. If the number repeats, the earlier file is
     * deleted and overwritten.
     */
    fun saveAppbarLogo(body: ResponseBody, context: Context) : String {
        val directory: File = context.getDir("images", Context.MODE_PRIVATE)
        if (directory.exists().not()) {
            directory.mkdirs()
        }
        var inputStream: InputStream? = null
        return try {
            val stream = body.byteStream()
            inputStream = stream
            val name = context.getString(com.embtv.WGLRStream.R.string.AccountID) + (0 until 1000000).random() + ".png"
            val fullPath = directory.path + File.separator + name
            val targetFile = File(fullPath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            FileOutputStream(fullPath).use { output ->
                val data = ByteArray(4096)
                while (true) {
                    val count = stream.read(data)
                    if (count == -1) {
                        break
                    }
                    output.write(data, 0, count)
                }
                output.flush()
            }
            fullPath
        } catch (e: Exception) {
            Log.e("saveFile", e.toString())
            ""
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Encodes a Drawable as PNG bytes under a randomized name, even though the name ends in .svg.
     */
    fun saveDrawable(icon: Drawable, context: Context) : String {
        val directory: File = context.getDir("images", Context.MODE_PRIVATE)
        if (directory.exists().not()) {
            directory.mkdirs()
        }
        return try {
            val name = context.getString(com.embtv.WGLRStream.R.string.AccountID) + (0 until 1000000).random() + ".svg"
            val fullPath = directory.path + File.separator + name
            val targetFile = File(fullPath)
            if (targetFile.exists()) {
                targetFile.delete()
            }
            FileOutputStream(
                fullPath
            ).use { output ->
                val bitmapToCompress : Bitmap? = when(icon) {
                    is BitmapDrawable -> {
                        // A BitmapDrawable already holds pixels, so its bitmap is compressed
                        // directly.
                        icon.bitmap
                    }
                    is VectorDrawable -> {
                        // Vector drawables are rasterized at their intrinsic size. A non-positive
                        // width or height makes createBitmap throw, and the catch below turns that
                        // into "".
                        val bitmap: Bitmap = Bitmap.createBitmap(
                            icon.intrinsicWidth,
                            icon.intrinsicHeight,
                            Bitmap.Config.ARGB_8888
                        )
                        val canvas = Canvas(bitmap)
                        icon.setBounds(
                            0,
                            0,
                            canvas.width,
                            canvas.height
                        )
                        icon.draw(canvas)
                        bitmap
                    }
                    else -> {
                        // Other drawable types compress nothing, so an empty file is left behind
                        // while its path is still returned.
                        null
                    }
                }
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmapToCompress?.compress(Bitmap.CompressFormat.PNG, 100, output)
            }
            fullPath
        } catch (e: Exception) {
            Log.e("saveFile", e.toString())
            ""
        }
    }

    /**
     * The getter calls the DAO on every access instead of caching a list.
     */
    val listOfMenuItems get() = menuDao.getMenuList()

    /**
     * Removes stored menu entries through the DAO, for example before a fresh set is downloaded.
     */
    fun deleteMenuItems() = menuDao.deleteMenuItems()

    /**
     * Inserts an already built NavbarMenu directly, skipping any icon download.
     */
    fun insertMenuItem(item : NavbarMenu) = menuDao.insertItemMenu(item)

    /**
     * Delegates the count of stored menu entries to the DAO.
     */
    fun getMenuListSize() = menuDao.sizeOfMenuList()
}
