/*
 * Base for view models that run requests one at a time on a background thread and hand the result
 * or exception to success or failure on the main thread.
 */
package ir.syvofen.ui

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import ir.syvofen.R
import ir.syvofen.data.ApiException
import java.util.concurrent.Executors

abstract class NetworkViewModel(application: Application) : AndroidViewModel(application) {
    private val executor = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Volatile so the worker thread sees the flag set on the main thread.
     */
    @Volatile private var cleared = false

    protected fun <T> request(
        work: () -> T,
        success: (T) -> Unit,
        failure: (Exception) -> Unit,
    ) {
        executor.execute {
            try {
                val value = work()
                // Checked before posting and again when the post runs, because clearing can happen
                // while the callback waits in the queue.
                if (!cleared) main.post { if (!cleared) success(value) }
            } catch (error: Exception) {
                if (!cleared) main.post { if (!cleared) failure(error) }
            }
        }
    }

    protected fun errorMessage(error: Exception): String = when (error) {
        is ApiException -> error.message
        else -> getApplication<Application>().getString(R.string.network_unavailable)
    }

    override fun onCleared() {
        cleared = true
        // Drops callbacks already posted but not yet run.
        main.removeCallbacksAndMessages(null)
        executor.shutdown()
    }
}
