/*
 * Runs phone login either by one-time code or by password, publishing each step as a new immutable
 * LoginState through LiveData. Every change goes through set, which first mirrors the restorable
 * fields into SavedStateHandle so a recreated process resumes the same challenge and timers.
 * Network calls use the inherited request helper with a work block, a success block and a failure
 * block, and a successful token is stored in SessionStore. The busy flag gates every action, so
 * only one call is in flight at a time.
 */
package ir.syvofen.auth

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import ir.syvofen.R
import ir.syvofen.data.ApiClient
import ir.syvofen.data.ApiException
import ir.syvofen.domain.AuthInput
import ir.syvofen.ui.NetworkViewModel
import org.json.JSONObject

class LoginViewModel(application: Application, private val saved: SavedStateHandle) : NetworkViewModel(application) {
    private val sessions = SessionStore(application)
    private val api = ApiClient(sessions)
    /**
     * Only the fields that set persists are restored, so busy, error, errorField and signedIn
     * start at their defaults after recreation.
     */
    private val mutable = MutableLiveData(LoginState(
        phone = saved.get<String>("phone").orEmpty(),
        challenge = saved.get<String>("challenge").orEmpty(),
        devCode = saved.get<String>("devCode").orEmpty(),
        expiresAt = saved.get<Long>("expiresAt") ?: 0,
        resendAt = saved.get<Long>("resendAt") ?: 0,
        passwordMode = saved.get<Boolean>("passwordMode") ?: false,
        recoverPassword = saved.get<Boolean>("recoverPassword") ?: false,
    ))
    val state: LiveData<LoginState> = mutable

    /**
     * Kept only in SavedStateHandle and not in LoginState, so typing does not republish state.
     */
    var codeDraft: String
        get() = saved.get<String>("codeDraft").orEmpty()
        set(value) {
            saved["codeDraft"] = value
            mutable.value?.let {
                // Editing the code clears a code error, but not while a verify call is running.
                if (it.errorField == LoginErrorField.CODE && it.error.isNotEmpty() && !it.busy) set(it.copy(error = ""))
            }
        }

    /**
     * The phone is frozen once a challenge exists. Changing it also resets resendAt, so the
     * cooldown for one number does not hold back another.
     */
    fun setPhone(value: String) { mutable.value?.apply { if (!busy && challenge.isEmpty() && value != phone) set(copy(phone = value, resendAt = 0, error = "")) } }

    /**
     * Drops the challenge, timers and dev code but keeps the phone and the mode flags, which
     * returns to number entry.
     */
    fun reset() { mutable.value?.takeIf { !it.busy }?.let { saved["codeDraft"] = ""; set(LoginState(phone = it.phone, passwordMode = it.passwordMode, recoverPassword = it.recoverPassword)) } }

    fun passwordMode(value: Boolean, recovery: Boolean = false) {
        // Only acts when the mode or recovery flag actually changes. A new state discards any
        // challenge in progress.
        mutable.value?.takeIf { !it.busy && (it.passwordMode != value || it.recoverPassword != recovery) }?.let {
            saved["codeDraft"] = ""
            set(LoginState(phone = it.phone, passwordMode = value, recoverPassword = recovery))
        }
    }

    fun loginWithPassword(password: String) {
        val current = mutable.value ?: return
        if (current.busy) return
        // AuthInput.phone returns null for an invalid number, and its result, not the raw text, is
        // sent.
        val phone = AuthInput.phone(current.phone)
        if (phone == null) {
            set(current.copy(error = getApplication<Application>().getString(R.string.auth_invalid_phone), errorField = LoginErrorField.PHONE))
            return
        }
        if (password.isEmpty()) {
            set(current.copy(error = getApplication<Application>().getString(R.string.auth_password_missing), errorField = LoginErrorField.PASSWORD))
            return
        }
        set(current.copy(busy = true, error = ""))
        // The other setters refuse while busy, so current still matches the screen when the
        // callbacks copy it.
        request({
            val result = JSONObject(api.request("/api/auth/password", "POST", JSONObject().put("phone", phone).put("password", password).put("scope", "MOBILE"), false))
            sessions.save(result.getString("token"))
        }, {
            set(current.copy(busy = false, signedIn = true))
        }, {
            set(current.copy(busy = false, error = errorMessage(it), errorField = LoginErrorField.GENERAL))
        })
    }

    fun requestCode(resend: Boolean = false) {
        val current = mutable.value ?: return
        val now = System.currentTimeMillis()
        // A pending resend cooldown silently ignores the call. For example, a resendAt 30 s ahead
        // makes remainingSeconds positive.
        if (current.busy || AuthInput.remainingSeconds(current.resendAt, now) > 0) return
        val phone = AuthInput.phone(current.phone)
        if (phone == null) {
            set(current.copy(error = getApplication<Application>().getString(R.string.auth_invalid_phone), errorField = LoginErrorField.PHONE))
            return
        }
        // A resend only makes sense for an existing challenge.
        if (resend && current.challenge.isEmpty()) return
        set(current.copy(phone = phone, busy = true, error = ""))
        request({
            JSONObject(api.request("/api/auth/request", "POST", JSONObject().put("phone", phone).put("scope", "MOBILE"), false))
        }, {
            saved["codeDraft"] = ""
            val challenge = it.getString("challengeId")
            val devCode = it.optString("devCode")
            // Server timings are clamped to 1–120 s. An expiresIn of 300 becomes now + 120000 ms,
            // and a missing resendAfter gives now + 60000 ms.
            val expiry = now + it.optInt("expiresIn", 120).coerceIn(1, 120) * 1000L
            val resendTime = now + it.optInt("resendAfter", 60).coerceIn(1, 120) * 1000L
            set(LoginState(phone = phone, challenge = challenge, devCode = devCode, expiresAt = expiry, resendAt = resendTime, recoverPassword = current.recoverPassword))
        }, {
            // On failure the old challenge is kept, so a failed resend leaves the current code
            // usable.
            val message = errorMessage(it)
            // Too many requests: hold off resending for a minute
            val limited = (it as? ApiException)?.status == 429
            set(current.copy(phone = phone, busy = false, error = message, errorField = LoginErrorField.GENERAL, resendAt = if (limited) System.currentTimeMillis() + 60_000 else current.resendAt))
        })
    }

    fun verify() {
        val current = mutable.value ?: return
        if (current.busy || current.challenge.isEmpty()) return
        // A remainingSeconds of 0 means the code has expired, so it is rejected locally without a
        // call.
        if (AuthInput.remainingSeconds(current.expiresAt, System.currentTimeMillis()) == 0) {
            set(current.copy(error = getApplication<Application>().getString(R.string.auth_expired), errorField = LoginErrorField.CODE))
            return
        }
        // AuthInput.code returns null for a malformed draft.
        val code = AuthInput.code(codeDraft)
        if (code == null) {
            set(current.copy(error = getApplication<Application>().getString(R.string.auth_invalid_code), errorField = LoginErrorField.CODE))
            return
        }
        set(current.copy(busy = true, error = ""))
        request({
            val response = JSONObject(api.request("/api/auth/verify", "POST", JSONObject().put("challengeId", current.challenge).put("code", code), false))
            sessions.save(response.getString("token"))
        }, {
            set(current.copy(busy = false, signedIn = true))
        }, {
            set(current.copy(busy = false, error = errorMessage(it), errorField = LoginErrorField.CODE))
        })
    }

    /**
     * Writes every restorable field before publishing, so an observer never sees a state that a
     * restore could not reproduce.
     */
    private fun set(value: LoginState) {
        saved["phone"] = value.phone
        saved["challenge"] = value.challenge
        saved["devCode"] = value.devCode
        saved["expiresAt"] = value.expiresAt
        saved["resendAt"] = value.resendAt
        saved["passwordMode"] = value.passwordMode
        saved["recoverPassword"] = value.recoverPassword
        mutable.value = value
    }
}
