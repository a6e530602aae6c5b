/*
 * Holds two untyped slots, data and target, and uses them for whichever role it was built for: a
 * Firebase listener for comment lists, a file callback, a Retrofit call adapter, a wrapping Flow,
 * a full-screen loading dialog, or a dump of collected WebView HTML. The secondary constructors
 * fix kind and fill the slots, and other roles come from the primary constructor. Each method
 * casts the slots to the types its own role needs, so calling a method that belongs to a different
 * role fails with a ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.doubt

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.core.PriorityGoalRow
import androidx.constraintlayout.core.SolverVariable
import androidx.lifecycle.MutableLiveData
import callback.FileCallback
import com.tornevo.core.R
import com.tornevo.core.activity.CustomAppCompatActivity
import com.tornevo.core.model.DoubtCommentModel
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import html.HtmlText
import java.io.File
import java.io.PrintWriter
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catchImpl
import listener.LoadingListener
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.DefaultCallAdapterFactory
import storage.FileHolder
import storage.FileSource
import webview.WebViewInfo

/**
 * Shared holder whose behaviour depends on [kind]; [data] and [target] hold the
 * objects each role works on.
 */
class DoubtCommentsLoader(val kind: Int, var data: Any?, val target: Any?) :
    FileCallback, ValueEventListener, Flow<Any?>, CallAdapter<Any?, Any?> {

    /**
     * Prints each snapshot whose id has HTML in target and skips the others. An exception stops
     * the printing with no error. Both collections are then cleared either way.
     */
    fun dumpHtml(writer: PrintWriter) {
        val htmlMap = target as HashMap<Any?, String>
        val snapshots = data as HashSet<WebViewInfo>
        try {
            snapshots.forEach { snapshot ->
                htmlMap[snapshot.id]?.let {
                    writer.print("WebView HTML for ")
                    writer.print(snapshot)
                    writer.println(":")
                    writer.println(buildHtml(snapshot, it))
                }
            }
        } catch (ignored: Exception) {
        }
        snapshots.clear()
        htmlMap.clear()
    }

    /**
     * Only kind 7 has its own text; every other kind uses the default object string.
     */
    override fun toString() = when (kind) {
        0 -> super.toString()
        1 -> super.toString()
        2 -> super.toString()
        3 -> super.toString()
        4 -> super.toString()
        5 -> super.toString()
        6 -> super.toString()
        7 -> {
            // Lists the variable's nine goal strengths, then the variable itself.
            var sb = "[ "
            // Reads indexes 0 to 8, so the vector must hold at least nine entries. With data still
            // null, the result is "[ ] null".
            if (data != null) repeat(9) { sb += "${(data as SolverVariable).goalStrengthVector[it]} " }
            sb + "] " + data
        }
        else -> super.toString()
    }

    /**
     * With an executor in target, the call is wrapped so its callbacks go through that executor;
     * with a null target, the call is returned unchanged.
     */
    override fun adapt(call: Call<Any?>): Any? =
        (target as Executor?)?.let { DefaultCallAdapterFactory.ExecutorCallbackCall(it, call) } ?: call

    /**
     * Both fields are set before onFileReady runs, so the callback can read them.
     */
    override fun setFile(targetFile: File) = (target as FileSource).let { target ->
        (data as FileHolder).let { delegate ->
            delegate.source = target
            delegate.file = targetFile
            delegate.onFileReady?.run()
            Unit
        }
    }

    /**
     * Only valid when data was given a Type.
     */
    override fun responseType(): Type? = data as Type

    // Collects the upstream flow; a caught failure is passed to the handler in target.
    override suspend fun collect(collector: FlowCollector<Any?>) =
        (data as Flow<Any?>).catchImpl(collector)
            ?.let { (target as suspend (FlowCollector<Any?>, Throwable) -> Unit)(collector, it) } ?: Unit

    /**
     * Observers receive null when the read is cancelled.
     */
    override fun onCancelled(error: DatabaseError) {
        (target as MutableLiveData<Any?>).value = null
    }

    /**
     * Adds each child that decodes to a model with approvalFlag 0, and skips children that fail to
     * decode. The list is not cleared here, so entries from earlier calls stay in it.
     */
    override fun onDataChange(snapshot: DataSnapshot) {
        (data as ArrayList<DoubtCommentModel>).let { list ->
            snapshot.children.forEach { s ->
                try {
                    (s.getValue(DoubtCommentModel::class.java) as DoubtCommentModel).let { model ->
                        if (model.approvalFlag == 0L) list.add(model)
                    }
                } catch (ignored: Exception) {
                }
            }
            (target as MutableLiveData<Any?>).value = list
        }
    }

    /**
     * The row is kept in target and data starts null.
     */
    constructor(loader: PriorityGoalRow) : this(7, null, loader)

    /**
     * Empty set and map that dumpHtml reads and then clears.
     */
    constructor() : this(4, HashSet<Any>(), HashMap<Any, Any>())

    // Full-screen, non-cancelable loading dialog; the delayed task runs after 3.2 seconds.
    constructor(context: CustomAppCompatActivity, dialog: LoadingListener) : this(
        3,
        Dialog(context),
        WindowManager.LayoutParams()
    ) {
        // The main looper makes the delayed dismissal run on the UI thread.
        val handler = Handler(Looper.getMainLooper())
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_loading, null)
        (data as Dialog).let {
            it.window?.setBackgroundDrawableResource(android.R.color.black)
            (target as WindowManager.LayoutParams).copyFrom(it.window?.attributes)
            (target as WindowManager.LayoutParams).width = WindowManager.LayoutParams.MATCH_PARENT
            (target as WindowManager.LayoutParams).height = WindowManager.LayoutParams.MATCH_PARENT
            // copyFrom copies the window's attributes and the size is forced to full screen.
            // Assigning the object back applies those changes.
            it.window?.attributes = target as WindowManager.LayoutParams
            // Requested before setContentView, or Android throws.
            it.requestWindowFeature(Window.FEATURE_NO_TITLE)
            it.setContentView(inflate)
            // The back key cannot close it; only the delayed task does.
            it.setCancelable(false)
            // Dismisses first, then tells the listener that loading finished.
            handler.postDelayed({
                it.dismiss()
                dialog.onLoadingComplete()
            }, 3200)
        }
    }

    companion object {
        @JvmStatic
        fun buildHtml(snapshot: WebViewInfo, s: String): String = String.format(
            "<html id=\"%s\" data-rect=\"%d,%d,%d,%d\">%s</html>",
            snapshot.id,
            snapshot.x,
            snapshot.y,
            snapshot.width,
            snapshot.height,
            HtmlText.normalize(1, 1, s
                .replace("\\u003C", "<")
                .replace("\\n", "")
                .replace("\\\"", "\""))
        )
    }
}
