/*
 * Runs each journal action on one background thread, then reloads the whole journal and publishes
 * it as state, with one-shot outcomes published separately as events. Because the executor has a
 * single thread, a mutation and its reload finish before the next queued action starts. Failures
 * are turned into events by execute, and screens clear a handled event with consumeEvent.
 */
package ir.syvofen.ui

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ir.syvofen.data.ApiException
import ir.syvofen.data.OnlineJournalRepository
import ir.syvofen.domain.ActivityTag
import ir.syvofen.domain.EntryError
import ir.syvofen.domain.JournalState
import ir.syvofen.domain.TimeEntry
import java.util.concurrent.Executors

class JournalViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = OnlineJournalRepository(application)
    private val io = Executors.newSingleThreadExecutor()
    private val mutableState = MutableLiveData<JournalState>()
    val state: LiveData<JournalState> = mutableState
    private val mutableEvent = MutableLiveData<JournalEvent?>()
    val event: LiveData<JournalEvent?> = mutableEvent

    /**
     * Sets the value directly, so it must be called on the main thread.
     */
    fun consumeEvent() { mutableEvent.value = null }

    fun refresh() {
        execute { reload() }
    }

    fun save(entry: TimeEntry) {
        execute {
            repository.save(entry)
            reload()
            // Posted after reload, so the new state is queued for the main thread ahead of the
            // event.
            mutableEvent.postValue(JournalEvent.Saved)
        }
    }

    fun delete(id: Long) {
        execute {
            repository.delete(id)
            reload()
        }
    }

    fun promote(week: Int) {
        execute {
            val promotion = repository.promote(week)
            reload()
            mutableEvent.postValue(JournalEvent.Promotion(promotion, week))
        }
    }

    fun saveGoal(week: Int, category: ActivityTag, increase: Boolean, target: Long) {
        execute {
            repository.saveGoal(week, category, increase, target)
            reload()
            mutableEvent.postValue(JournalEvent.Saved)
        }
    }

    fun review(id: Long) {
        execute {
            repository.review(id)
            reload()
        }
    }

    private fun reload() {
        mutableState.postValue(repository.load())
    }

    /**
     * An exception skips the rest of block, so a failed save neither reloads nor posts Saved.
     */
    private fun execute(block: () -> Unit) {
        io.execute {
            try {
                block()
            } catch (error: ApiException) {
                // A 401 status wins over any code; then a code equal to an EntryError name, then
                // INVALID_GOAL, otherwise the server's message.
                val entryError = EntryError.entries.firstOrNull { it.name == error.code }
                mutableEvent.postValue(
                    when {
                        error.status == 401 -> JournalEvent.SignedOut
                        entryError != null -> JournalEvent.InvalidEntry(entryError)
                        error.code == "INVALID_GOAL" -> JournalEvent.InvalidGoal
                        else -> JournalEvent.Failed(error.message)
                    }
                )
            } catch (error: Exception) {
                // Any non-API exception, such as a connection failure, is logged and reported with
                // one fixed message.
                Log.e("JournalViewModel", "API connection failed", error)
                mutableEvent.postValue(
                    JournalEvent.Failed("ارتباط با سرور برقرار نشد. اتصال اینترنت یا آدرس سرور را بررسی کن.")
                )
            }
        }
    }

    /**
     * shutdown refuses new work but lets actions already queued finish.
     */
    override fun onCleared() { io.shutdown() }
}
