package com.chartboost.heliumsdk.controllers

import android.content.Context
import android.content.SharedPreferences
import com.chartboost.heliumsdk.ad.HeliumAdError
import com.chartboost.heliumsdk.domain.PlacementConfig
import com.chartboost.heliumsdk.domain.requests.HeliumRequest
import com.chartboost.heliumsdk.domain.requests.PlacementRequest
import com.chartboost.heliumsdk.infrastructure.NetworkController
import com.chartboost.heliumsdk.utils.LogController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A class that handles logic around the placement config request to the backend as well as the caching of
 * placement specific data. Each placement could have its own auto-refresh rate, so this is abstracted to this controller.
 */
class PlacementConfigController(
    context: Context,
    private val networkController: NetworkController
) {
    companion object {
        private const val HELIUM_PLACEMENTS_IDENTIFIER_KEY = "HELIUM_PLACEMENTS_IDENTIFIER"
        private const val HELIUM_PLACEMENT_JSON_KEY = "helium_placement"
        private const val AUTO_REFRESH_RATE_KEY = "auto_refresh_rate"
        private const val PLACEMENTS_JSON_KEY = "placements"
    }

    /**
     * The preferences file name and the stored key share one constant.
     */
    private val sharedPreferences =
        context.getSharedPreferences(HELIUM_PLACEMENTS_IDENTIFIER_KEY, Context.MODE_PRIVATE)

    /**
     * A request will be made for Placement specific data from the server.
     *
     * @param networkController The controller used to post the request.
     * @return A [JSONObject] that contains the Placement specific data, or an empty [JSONObject] if the request failed.
     */
     private suspend fun getServerConfig(networkController: NetworkController): JSONObject = suspendCoroutine { continuation ->
         networkController.postRequest(PlacementRequest(object : HeliumRequest.HeliumRequestResponseCallback {
             // A failed request resumes with an empty object, so decideConfig falls back to the
             // locally cached config.
             override fun onFailure(
                 request: HeliumRequest,
                 error: HeliumAdError,
                 responseHeaders: Map<String, List<String>>
             ) {
                 LogController.e(error.message)
                 continuation.resume(JSONObject())
             }

             override fun onSuccess(
                 request: HeliumRequest,
                 response: JSONObject,
                 responseHeaders: Map<String, List<String>>,
             ) {
                 // suspendCoroutine throws if resumed twice, so each request must end in exactly
                 // one of onFailure or onSuccess.
                 continuation.resume(response)
             }
         }))
    }

    /**
     * This will handle retrieving the local placements config that may exist.
     *
     * @return The local placements config that exists in [SharedPreferences].
     */
    private fun getLocalConfig() : JSONObject {
        // With nothing stored, this yields an empty object, and parse finds no placements.
        return JSONObject(sharedPreferences.getString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, null) ?: "{}")
    }

    /**
     * Figures out which placement config to use.
     * @return the local config if the server was empty, otherwise the server config
     */
    private fun decideConfig(server: JSONObject, local: JSONObject) = if (server.length() <= 0) local else server

    /**
     * This will handle retrieving this placement specific data from the server and updating its information in
     * local storage and locally within the SDKs [PlacementConfig] object.
     *
     */
    fun get() {
        // get returns at once. The request, save and parse run later on the Default dispatcher.
        CoroutineScope(Dispatchers.Default).launch {
            val serverConfig = getServerConfig(networkController)
            val localConfig = getLocalConfig()

            // Store and parsed the placements config params
            handleConfigRetrieved(decideConfig(serverConfig, localConfig))
        }
    }

    /**
     * Processes the [JSONObject] into the in memory storage and cached storage added to [SharedPreferences].
     *
     * @param config The [JSONObject] of placement configs
     */
    private fun handleConfigRetrieved(config: JSONObject) {
        // The chosen config, which may be the local one written back unchanged, is persisted
        // before parsing. A parse failure then does not undo the save.
        save(config)
        parse(config)
    }

    /**
     *
     * Once a JSONObject is retrieved with the placement specific data, the fields will be parsed. The main
     * field looked for at the moment is the [AUTO_REFRESH_RATE_KEY] field.
     *
     * @param config The retrieved JSONObject to parse
     */
    private fun parse(config: JSONObject) {
        // Loop through all placements object and store the auto refresh rates
        config.optJSONArray(PLACEMENTS_JSON_KEY)?.let {
            for (index in 0 until it.length()) {
                // A non-object element or a missing placement name throws here, which stops the
                // remaining placements from being read.
                val placement = it[index] as JSONObject
                val placementName = placement.getString(HELIUM_PLACEMENT_JSON_KEY)
                // A missing auto refresh rate is stored as 0.
                val autoRefreshRate = placement.optInt(AUTO_REFRESH_RATE_KEY, 0)

                PlacementConfig.addRefreshTime(placementName, autoRefreshRate)
            }
        }
    }

    private fun save(config: JSONObject) {
        // apply commits to memory now and writes to disk asynchronously.
        sharedPreferences.edit().putString(HELIUM_PLACEMENTS_IDENTIFIER_KEY, config.toString()).apply()
    }
}
