/*
 * Loads the signed-in account's profile and handles sign-out, publishing each step as an
 * AccountState through state. Both actions go through the inherited request helper, which takes
 * the work, a success callback and a failure callback. The session store is cleared when the
 * server answers 401 or when logout runs.
 */
package ir.syvofen.auth

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ir.syvofen.data.ApiClient
import ir.syvofen.data.ApiException
import ir.syvofen.support.AccountRepository
import ir.syvofen.ui.NetworkViewModel

class AccountViewModel(application: Application) : NetworkViewModel(application) {
    private val sessions = SessionStore(application)
    private val repository = AccountRepository(ApiClient(sessions))
    private val mutable = MutableLiveData(AccountState())

    val state: LiveData<AccountState> = mutable

    init {
        refresh()
    }

    fun refresh() {
        val value = mutable.value ?: return
        // Ignores the call while a load or logout is already running, so repeated calls cannot
        // start overlapping loads.
        if (value.loading || value.loggingOut) return
        mutable.value = value.copy(loading = true, error = "")
        request(repository::profile, { profile ->
            mutable.value = AccountState(profile = profile)
        }) { error ->
            if (error is ApiException && error.status == 401) {
                sessions.clear()
                mutable.value = AccountState(signedOut = true)
            } else {
                mutable.value = value.copy(loading = false, error = errorMessage(error))
            }
        }
    }

    fun logout() {
        val value = mutable.value ?: return
        if (value.loggingOut) return
        mutable.value = value.copy(loggingOut = true)
        request({
            try {
                repository.logout()
            } finally {
                sessions.clear()
            }
        }, {
            mutable.value = AccountState(signedOut = true)
        }) {
            mutable.value = AccountState(signedOut = true)
        }
    }
}
