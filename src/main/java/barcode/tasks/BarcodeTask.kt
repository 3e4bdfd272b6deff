/*
 * Performs one of several unrelated actions chosen by the integer tag, and casts payload to
 * whatever type that branch expects, so a payload of the wrong type fails with ClassCastException.
 * The actions are: mapping a mode to an int, reading a cell, draining observer change reports,
 * releasing a frame awaiter, building a scanner client or a ZXing reader from a scan hint, posting
 * a worker task, opening the app's settings page, and turning off light system bars. Every tag
 * outside 0 to 9 takes the last branch. Branches 3, 4, 8, 9 and the default return Unit.
 */
package barcode.tasks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.ViewParent
import androidx.lifecycle.a1_2
import androidx.lifecycle.q0_2
import await.Awaiter
import await.AwaiterImpl
import cell.Cell
import collect.Single
import com.google.zxing.BarcodeFormat as CodeFormat
import com.google.zxing.MultiFormatReader as FormatReader
import com.google.zxing.DecodeHintType as HintKey
import hint.ScanHint
import insets.BarsController30
import insets.BarsController35
import insets.BarsControllerLegacy
import insets.ViewAnchor
import java.util.Collections
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import kit.KitContext
import logging.ClientLoggers
import observe.ScopeMap
import observe.StateObserver
import runtime.LoopState
import runtime.RecomposeLoop
import scan.ScanOptions
import scanner.ScannerClient
import scanner.ScannerDelegate
import scanner.ScannerFactory
import scanner.ScannerFlavor
import vision.FormatOptions
import work.Worker
import work.WorkerTask

class BarcodeTask(tag: Int, val payload: Any?) : () -> Any? {

    val tag: Int = tag

    override fun invoke(): Any? = when (tag) {
        // Ordinals 0 to 3 return themselves. Any other ordinal throws
        // NoWhenBranchMatchedException, so a new mode needs its own branch here.
        0 -> when ((payload as ModeHolder).mode().ordinal) {
            0 -> 0
            1 -> 1
            2 -> 2
            3 -> 3
            else -> throw NoWhenBranchMatchedException()
        }
        1 -> run {
            val task = payload as Cell
            val handler = task.handler
            // If the cell's value is still null, requireNotNull throws IllegalArgumentException
            // with the message shown, and the handler is never called.
            task.handler.let { handler.read(task, requireNotNull(task.value) { "Value should be initialized" }) }
        }
        2 -> q0_2.g(payload as a1_2)
        3 -> run {
            val pool = payload as StateObserver
            // The whole pass repeats while pollChanges returns true, so changes that come in
            // during reporting are sent as well.
            do {
                synchronized(pool.lock) {
                    // The sending flag is checked and set under the lock. A caller that finds a
                    // report already in progress skips straight to pollChanges, and the finally
                    // block makes sure the flag is cleared even if onChanged throws.
                    if (!pool.sending) {
                        pool.sending = true
                        try {
                            val maps = pool.scopeMaps
                            val content = maps.content
                            val count = maps.size
                            for (index in 0 until count) {
                                val map = content[index] as ScopeMap
                                val invalidated = map.invalidated
                                val onChanged = map.onChanged
                                val elements = invalidated.elements
                                val metadata = invalidated.metadata
                                val lastGroup = metadata.size - 2
                                // Each metadata word packs eight control bytes; a byte below 0x80 marks a slot to report.
                                if (lastGroup >= 0) {
                                    var group = 0
                                    while (true) {
                                        var word = metadata[group]
                                        // This skips the whole group when every byte has its top
                                        // bit set and its lowest bit clear, because such a group
                                        // holds no slot to report.
                                        if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                            // The last group yields 7 slots and every earlier
                                            // group yields 8. For example, with lastGroup 3 and
                                            // group 3, the difference is 0, its inverse is -1,
                                            // ushr 31 gives 1, so slots is 7. For group 1, the
                                            // difference is -2, its inverse is 1, ushr 31 gives 0,
                                            // so slots is 8.
                                            val slots = 8 - ((group - lastGroup).inv() ushr 31)
                                            for (slot in 0 until slots) {
                                                if ((word and 0xffL) < 128L) {
                                                    // Each slot maps to an element index equal to group
                                                    // times 8 plus slot, so group 2, slot 3 reads
                                                    // elements[19].
                                                    onChanged(elements[(group shl 3) + slot])
                                                }
                                                word = word shr 8
                                            }
                                            // A group with fewer than 8 slots can only be the last
                                            // one, so the scan stops here.
                                            if (slots != 8) {
                                                break
                                            }
                                        }
                                        if (group == lastGroup) {
                                            break
                                        }
                                        group++
                                    }
                                }
                                // Each map is cleared after it is reported, so the same scopes are
                                // not reported again on the next pass.
                                invalidated.clear()
                            }
                        } finally {
                            pool.sending = false
                        }
                    }
                }
            } while (pool.pollChanges())
            Unit
        }
        4 -> run {
            val cancellation = payload as RecomposeLoop
            var retained: Awaiter? = null
            // The awaiter is taken and the shutdown check made under stateLock. When the state is
            // at or below ShuttingDown, the awaiter that was taken is not resumed, and the caller
            // gets a CancellationException whose cause is closeCause.
            synchronized(cancellation.stateLock) {
                retained = cancellation.takeFrameAwaiter()
                if (cancellation.state.value <= LoopState.ShuttingDown) {
                    throw CancellationException("Recomposer shutdown; frame clock awaiter will never resume").apply {
                        initCause(cancellation.closeCause)
                    }
                }
            }
            // The resume runs only after the lock has been released.
            retained?.let { (it as AwaiterImpl).resume(Unit) }
            Unit
        }
        // Returns the payload itself, typed as ViewParent.
        5 -> payload as ViewParent
        6 -> run {
            val zoom = payload as ScanOptions
            // Scanner format flag for the hint, or null when the hint has none.
            val flags: Int? = when (zoom.hint) {
                ScanHint.QR_CODE -> 256
                ScanHint.AZTEC -> 4096
                ScanHint.CODABAR -> 8
                ScanHint.CODE_39 -> 2
                ScanHint.CODE_93 -> 4
                ScanHint.CODE_128 -> 1
                ScanHint.DATA_MATRIX -> 16
                ScanHint.ITF -> 128
                ScanHint.EAN_13 -> 32
                ScanHint.EAN_8 -> 64
                ScanHint.PDF_417 -> 2048
                ScanHint.UPC_A -> 512
                ScanHint.UPC_E -> 1024
                else -> null
            }
            // When no flag matches, the mask is 0 and the second FormatOptions argument is true.
            // For example, MAXICODE has no entry in this table, so it gives FormatOptions(0,
            // true).
            val zoomMask = flags ?: 0
            val mask = FormatOptions(zoomMask, flags == null)
            val delegate = KitContext.getInstance().get(ScannerFactory::class.java) as ScannerFactory
            val options = delegate.delegates.get(mask) as ScannerDelegate
            // The logger name depends on ScannerFlavor.isBundled().
            ScannerClient(
                mask,
                options,
                delegate.executors.provider.get() as Executor,
                ClientLoggers.forLibrary(if (ScannerFlavor.isBundled()) "barcode-scanning" else "play-services-mlkit-barcode-scanning"),
            )
        }
        7 -> run {
            val zoom = payload as ScanOptions
            // Unlike the flag table above, this table also covers MAXICODE, RSS_14, RSS_EXPANDED
            // and UPC_EAN_EXTENSION.
            val hint: CodeFormat? = when (zoom.hint) {
                ScanHint.QR_CODE -> CodeFormat.QR_CODE
                ScanHint.AZTEC -> CodeFormat.AZTEC
                ScanHint.CODABAR -> CodeFormat.CODABAR
                ScanHint.CODE_39 -> CodeFormat.CODE_39
                ScanHint.CODE_93 -> CodeFormat.CODE_93
                ScanHint.CODE_128 -> CodeFormat.CODE_128
                ScanHint.DATA_MATRIX -> CodeFormat.DATA_MATRIX
                ScanHint.MAXICODE -> CodeFormat.MAXICODE
                ScanHint.ITF -> CodeFormat.ITF
                ScanHint.EAN_13 -> CodeFormat.EAN_13
                ScanHint.EAN_8 -> CodeFormat.EAN_8
                ScanHint.PDF_417 -> CodeFormat.PDF_417
                ScanHint.RSS_14 -> CodeFormat.RSS_14
                ScanHint.RSS_EXPANDED -> CodeFormat.RSS_EXPANDED
                ScanHint.UPC_A -> CodeFormat.UPC_A
                ScanHint.UPC_E -> CodeFormat.UPC_E
                ScanHint.UPC_EAN_EXTENSION -> CodeFormat.UPC_EAN_EXTENSION
                else -> null
            }
            val reader = FormatReader()
            // The reader is limited to the single hinted format only when the scan hint matched.
            // Otherwise it keeps its default hints.
            if (hint != null) {
                reader.setHints(
                    Collections.singletonMap(
                        HintKey.POSSIBLE_FORMATS,
                        Single.of(hint),
                    ),
                )
            }
            reader
        }
        8 -> run<Unit> {
            val camera = payload as Worker
            // This only schedules the task on the worker's executor and does not wait for it to
            // run.
            camera.executor().execute(WorkerTask(camera, 0))
        }
        9 -> {
            val context = payload as Context
            context.startActivity(
                Intent().apply {
                    action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    // The package-scheme Uri built from the app's own package name points the
                    // settings screen at this app.
                    data = Uri.fromParts("package", context.packageName, null)
                },
            )
        }
        else -> run {
            val view = payload as View
            // The view's context must be an Activity, or the cast fails.
            val window = (view.context as Activity).window
            val anchor = ViewAnchor(view)
            // The controller is picked by API level: 35 and up, 30 to 34, or older. For example,
            // SDK 33 gets BarsController30. Every one of them then gets setLightBars(false).
            val sdk = Build.VERSION.SDK_INT
            (
                if (sdk >= 35) {
                    BarsController35(window, anchor)
                } else if (sdk >= 30) {
                    BarsController30(window, anchor)
                } else {
                    BarsControllerLegacy(window, anchor)
                }
            ).setLightBars(false)
            Unit
        }
    }
}
