/*
 * Loads the program record for the configured main-data id from the programs API and keeps it in
 * currentProgram. Constructing the repository starts that fetch on an IO coroutine and does not
 * wait for it. Until a fetch succeeds, currentProgram is uninitialized, and reading it throws.
 * getCurrentProgram can be called again to refresh the field.
 */
package com.renlelix.common.repositories

import com.renlelix.common.RetrofitClientInstance
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.enums.Urls
import com.renlelix.common.interfaces.APIInterface
import com.renlelix.common.models.ProgramData
import com.renlelix.common.objects.SettingsDataManager
import com.renlelix.common.safeApiRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CurrentProgramRepository {
    companion object {
        val apiService: APIInterface = RetrofitClientInstance(Urls.PROGRAMS)
    }

    lateinit var currentProgram: ProgramData

    init {
        CoroutineScope(Dispatchers.IO).launch {
            getCurrentProgram()
        }
    }

    suspend fun getCurrentProgram(): ResultStatus {
        val id = SettingsDataManager.mainData?.id
        val apiSingleResponse = safeApiRequest { apiService.getProgram(id) }
        // On failure the previous currentProgram is kept and the response's own status is
        // returned.
        return if(apiSingleResponse.success && apiSingleResponse.result != null) {
            currentProgram = apiSingleResponse.result!!
            ResultStatus.Success
        } else
            apiSingleResponse.status
    }
}
