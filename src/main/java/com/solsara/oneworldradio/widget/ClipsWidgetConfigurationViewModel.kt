/*
 * Loads the options and the saved choice for one widget's configuration screen, and persists new
 * choices. Init starts two independent coroutines. One fetches playlists from OmnyRepo and lists
 * them after NewClipsConfigType. The other reads the stored config ID for this widget. Each
 * updates only its own state field, so the order in which they finish does not matter.
 */
package com.solsara.oneworldradio.widget

import com.airbnb.mvrx.MavericksViewModel
import com.solsara.oneworldradio.omny.OmnyRepo
import com.solsara.oneworldradio.util.Store
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

class ClipsWidgetConfigurationViewModel(
    private val initialState: ClipsWidgetConfigurationUiState,
) : MavericksViewModel<ClipsWidgetConfigurationUiState>(initialState), KoinComponent {
    private val omnyRepo: OmnyRepo by inject()
    private val store: Store by inject()

    init {
        Timber.d("Initializing ${ClipsWidgetConfigurationViewModel::class.simpleName} for widget ID ${initialState.appWidgetId}")
        viewModelScope.launch {
            val playlists = omnyRepo.getPlaylists()
            val configTypes = playlists.map { PlaylistConfigType(it) }
            setState { copy(types = listOf(NewClipsConfigType) + configTypes) }
        }
        viewModelScope.launch {
            val configType = store.readWidgetConfig(initialState.appWidgetId)
            setState { copy(selectedId = configType) }
        }
    }

    /**
     * The UI selection is updated before the suspending store write, so the screen shows the
     * choice while saving is still in progress.
     */
    suspend fun selectConfigType(configType: ClipsWidgetConfigType) {
        Timber.d("Selecting config type $configType")
        setState { copy(selectedId = configType.id) }
        store.writeWidgetConfig(initialState.appWidgetId, configType)
    }
}
