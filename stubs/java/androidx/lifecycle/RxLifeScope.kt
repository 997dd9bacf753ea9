// Stand-in for RxLife-coroutine (not served by the registries): a coroutine scope on the main thread whose
// launch() reports start / error / finally through callbacks; a ViewModel's scope is closed when it is cleared.
package androidx.lifecycle

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.Closeable

class RxLifeScope : Closeable {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Runs block on the main thread; a failure (not a cancellation of this job) goes to onError. */
    fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: ((Throwable) -> Unit)? = null,
        onStart: (() -> Unit)? = null,
        onFinally: (() -> Unit)? = null
    ): Job = scope.launch {
        try {
            onStart?.invoke()
            block()
        } catch (e: Throwable) {
            if (!(e is CancellationException && !isActive)) onError?.invoke(e)
        } finally {
            onFinally?.invoke()
        }
    }

    /** Cancels every job launched here. */
    override fun close() {
        scope.cancel()
    }
}

private const val RX_LIFE_SCOPE_KEY = "androidx.lifecycle.RxLifeScope.JOB_KEY"

/** One scope per ViewModel, closed (all its jobs cancelled) when the ViewModel is cleared. */
val ViewModel.rxLifeScope: RxLifeScope
    get() = getTag<RxLifeScope>(RX_LIFE_SCOPE_KEY) ?: setTagIfAbsent(RX_LIFE_SCOPE_KEY, RxLifeScope())
