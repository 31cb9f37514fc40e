/*
 * Validates a typed server address, probes it, and only then stores it in SessionStore. save
 * normalises the draft with AuthInput.endpoint, publishes checking, and hands checkServer to the
 * inherited request helper. Its boolean result or its exception reaches onSaved or onSaveFailed,
 * and each of these replaces the whole ConnectionState.
 */
package ir.syvofen.auth

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle

import ir.syvofen.R
import ir.syvofen.domain.AuthInput
import ir.syvofen.ui.NetworkViewModel

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONObject

class ConnectionViewModel(
    application: Application,
    private val handle: SavedStateHandle,
) : NetworkViewModel(application) {
    private val sessions = SessionStore(application)
    private val mutable = MutableLiveData(ConnectionState())

    val state: LiveData<ConnectionState> = mutable

    /**
     * Kept in SavedStateHandle under "url" so an unsaved edit survives recreation; before any edit
     * it returns the stored base URL.
     */
    var draft: String
        get() = handle["url"] ?: sessions.baseUrl
        set(value) {
            handle["url"] = value
        }

    fun save() {
        val url = AuthInput.endpoint(draft) ?: run { mutable.value = ConnectionState(error = getApplication<Application>().getString(R.string.connection_invalid)); return }
        mutable.value = ConnectionState(checking = true)
        request({ checkServer(url, this) }, { onSaved(this, it) }) { onSaveFailed(this, it) }
    }

    companion object {
        private fun checkServer(baseUrl: String, model: ConnectionViewModel): Boolean {
            val connection = URL("$baseUrl/api/health").openConnection() as HttpURLConnection
            try {
                connection.connectTimeout = 6000
                connection.readTimeout = 6000
                // Redirects are not followed, so a 3xx reply fails the status check below.
                connection.instanceFollowRedirects = false
                if (connection.responseCode != 200) {
                    throw IllegalStateException("Check failed.")
                }
                val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                // The body must be JSON with ok set to true; a missing field reads as false.
                if (!json.optBoolean("ok")) {
                    throw IllegalStateException("Check failed.")
                }
                val changed = model.sessions.baseUrl != baseUrl
                model.sessions.baseUrl = baseUrl
                return changed
            } finally {
                connection.disconnect()
            }
        }

        private fun onSaved(model: ConnectionViewModel, changed: Boolean) {
            model.mutable.value = ConnectionState(saved = true, changed = changed)
        }

        private fun onSaveFailed(model: ConnectionViewModel, exception: Exception) {
            // Every failure shows the same message, whether it is a bad status, a bad body or a
            // network error; the exception itself is not shown.
            val message = model.getApplication<Application>().getString(R.string.connection_failed)
            model.mutable.value = ConnectionState(error = message)
        }
    }
}
