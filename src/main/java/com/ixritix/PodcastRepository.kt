/*
 * Downloads each configured podcast RSS feed, parses it into a DOM, writes it back out as XML
 * text, converts that to JSON and maps it to a FileModel with Gson. Missing category, image and
 * title values are then filled from fallbacks. Parsed models collect in a StateFlow that observers
 * read. Creating the repository starts one load pass at once. Each later pass appends to the list
 * rather than replacing it, so clearEpisodes must run before a reload to avoid duplicates.
 */
package com.ixritix

import android.util.Log
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.FileModel
import com.renlelix.common.objects.SettingsDataManager
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.StringReader
import java.io.StringWriter
import java.net.URL
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject
import org.xml.sax.InputSource

class PodcastRepository {
    /**
     * Never mutated in place: each update assigns a new list, so the StateFlow sees a changed
     * value and emits it.
     */
    private val _podcastList = MutableStateFlow<List<FileModel>>(mutableListOf())
    val podcastList: StateFlow<List<FileModel>> get() = _podcastList

    init {
        // Starts the first load on a scope not tied to any lifecycle; the network work itself
        // moves to IO inside podcastsXmlToJson.
        CoroutineScope(Dispatchers.Main).launch {
            podcastsXmlToJson()
        }
    }

    /**
     * Returns Unknown when no feeds are configured. Otherwise it returns Success once any feed has
     * been attempted, whether or not it parsed, because per-feed exceptions are only logged.
     */
    suspend fun podcastsXmlToJson(): ResultStatus = withContext(Dispatchers.IO) {
        val podcastsFeeds = SettingsDataManager.mainData?.podcastSettings?.podcastsFeeds
        var status = ResultStatus.Unknown
        if (podcastsFeeds == null || podcastsFeeds.isEmpty()) return@withContext status
        else for (feed in podcastsFeeds) {
            try {
                val url = URL(feed.podcastsFeedUrl)
                val connection = url.openConnection()

                val documentBuilderFactory = DocumentBuilderFactory.newInstance()
                val documentBuilder = documentBuilderFactory.newDocumentBuilder()
                // External entities in remote feeds resolve to empty content
                documentBuilder.setEntityResolver { _, _ -> InputSource(StringReader("")) }
                // Parses straight from the connection stream; a network or XML error here skips
                // only this feed via the catch.
                val document = documentBuilder.parse(connection.getInputStream())

                // Convert the document to a string
                val stringWriter = StringWriter()
                val transformerFactory = TransformerFactory.newInstance()
                val transformer = transformerFactory.newTransformer()
                // The identity transform turns the DOM back into XML text, because XmlToJson takes
                // a string.
                transformer.transform(DOMSource(document), StreamResult(stringWriter))
                val xmlString = stringWriter.toString()

                // A feed with a single item still gives a list of items.
                val xmlToJson =
                    XmlToJson.Builder(xmlString).forceList("/rss/channel/item").build()
                val jsonObject: JSONObject? = xmlToJson.toJson()
                // Only the content under the rss root goes to Gson, so FileModel sees channel at
                // its top level.
                val rssJson = jsonObject?.get("rss")?.toString()
                val gson = GsonBuilder().setDateFormat("EEE, dd MMM yyyy HH:mm:ss Z").create()
                val fileModel = gson.fromJson(rssJson, FileModel::class.java)
                // When the category is null or blank, the same JSON is re-read as a tree and the
                // text of itunes:category is used. This happens only when that entry is a single
                // object, not an array.
                if (fileModel.channel?.categoryType == null || fileModel.channel?.categoryType == "") {
                    val rssObject = gson.fromJson(rssJson, JsonObject::class.java)
                    val channelObj = rssObject.get("channel").asJsonObject
                    val category = channelObj.get("itunes:category")
                    if (category?.isJsonObject == true) {
                        val categoryObj = gson.fromJson(category.asJsonObject, JsonObject::class.java)
                        fileModel.channel?.categoryType = categoryObj.get("text").asString
                    }
                }
                // Runs only when href is an empty string, not null; it falls back to the
                // itunes:image href, or to empty.
                if (fileModel.channel?.image?.href?.isEmpty() == true) {
                    val rssObject = gson.fromJson(rssJson, JsonObject::class.java)
                    val channelObj = rssObject.get("channel").asJsonObject
                    val image = channelObj.get("itunes:image")
                    fileModel.channel?.image?.href=image?.asJsonObject?.get("href")?.asString ?: ""
                }
                // The configured feed name always replaces the title the feed supplies.
                fileModel.channel?.title=feed.podcastsFeedName
                // Final fallback: the plain RSS image url.
                if (fileModel.channel?.image?.href?.isEmpty() == true) {
                    fileModel.channel?.image?.href=fileModel.channel?.image?.url?:""
                }
                // Appends on Main as each feed finishes, so entries appear in configured feed
                // order minus any failures.
                withContext(Dispatchers.Main) {
                    val updatedChannels = _podcastList.value.toMutableList()
                    updatedChannels.add(fileModel)
                    _podcastList.value = updatedChannels
                }
            } catch (e: Exception) {
                Log.e("error", e.message.toString())
            }
            status = ResultStatus.Success
        }
        status
    }

    fun clearEpisodes() {
        _podcastList.value = mutableListOf()
    }

}
