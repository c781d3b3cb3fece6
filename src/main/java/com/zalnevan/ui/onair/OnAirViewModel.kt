package com.zalnevan.ui.onair

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renlelix.common.enums.ResultStatus
import com.renlelix.common.models.ProgramData
import com.renlelix.common.repositories.CurrentProgramRepository
import com.utils.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The program on air now, fetched once from the programs API when the view model is made, if the
 * device is online. A failed request posts nothing.
 */
class OnAirViewModel(context: Context) : ViewModel() {

    private val currentProgramRepository = CurrentProgramRepository()
    private val _currentProgram = MutableLiveData<ProgramData>()
    val currentProgram: LiveData<ProgramData> = _currentProgram

    init {
        if (Util.isConnected(context)) {
            viewModelScope.launch(Dispatchers.IO) {
                if (currentProgramRepository.getCurrentProgram() == ResultStatus.Success) {
                    _currentProgram.postValue(currentProgramRepository.currentProgram)
                }
            }
        }
    }
}
