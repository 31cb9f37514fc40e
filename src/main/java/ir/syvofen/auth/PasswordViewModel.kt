/*
 * Loads whether the account has a password and whether it may reset one, then either checks and
 * submits a new password or logs out so the user can sign in again. Every outcome replaces the
 * single PasswordState in mutable, which the screen observes. Failures all go through failure, and
 * busy stops save and reauthenticate from starting a second request.
 */
package ir.syvofen.auth

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.syvofen.R
import ir.syvofen.data.ApiClient
import ir.syvofen.data.ApiException
import ir.syvofen.ui.NetworkViewModel
import org.json.JSONObject

class PasswordViewModel(application: Application) : NetworkViewModel(application) {
    private val sessions = SessionStore(application)
    private val api = ApiClient(sessions)
    private val mutable = MutableLiveData(PasswordState())
    val state: LiveData<PasswordState> = mutable

    init {
        request({ JSONObject(api.request("/api/auth/security")) }, {
            // Builds a fresh state rather than copying the old one, so loading ends and any
            // earlier error is dropped.
            mutable.value = PasswordState(
                loading = false,
                hasPassword = it.getBoolean("hasPassword"),
                canReset = it.getBoolean("canResetPassword")
            )
        }, ::failure)
    }

    /**
     * Clears both loading and busy so controls re-enable after any failed request. A 401 status
     * also sets signedOut, which sends the screen back to login.
     */
    private fun failure(error: Exception) {
        mutable.value = mutable.value?.copy(
            loading = false,
            busy = false,
            error = errorMessage(error),
            signedOut = error is ApiException && error.status == 401
        )
    }

    fun save(currentPassword: String, password: String, repeat: String) {
        val state = mutable.value ?: return
        if (state.loading || state.busy) return
        // The length is counted in UTF-16 chars, inclusive at both ends: 9 fails and 128 passes.
        // Length is checked before the match, so a short, mismatched pair reports only the length
        // error.
        if (password.length !in 10..128) {
            mutable.value = state.copy(error = getApplication<Application>().getString(R.string.password_invalid))
            return
        }
        if (password != repeat) {
            mutable.value = state.copy(error = getApplication<Application>().getString(R.string.password_mismatch))
            return
        }
        mutable.value = state.copy(busy = true, error = "")
        request({
            val data = JSONObject().put("password", password)
            // An empty current password is left out of the body entirely, which is what happens
            // when the field is hidden for a reset.
            if (currentPassword.isNotEmpty()) data.put("currentPassword", currentPassword)
            api.request("/api/auth/change-password", "POST", data)
        }, {
            mutable.value = state.copy(busy = false, saved = true)
        }, ::failure)
    }

    fun reauthenticate() {
        if (mutable.value?.busy == true) return
        mutable.value = mutable.value?.copy(busy = true, error = "")
        request({
            api.request("/api/auth/logout", "POST", JSONObject())
            // The session is cleared only after the logout call returns; if that call throws, the
            // clear is never reached.
            sessions.clear()
        }, {
            mutable.value = mutable.value?.copy(busy = false, signedOut = true)
        }, ::failure)
    }
}
