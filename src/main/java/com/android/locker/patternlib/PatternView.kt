package com.android.locker.patternlib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.min

/**
 * A 3x3 grid of cells that the user connects with a finger. When the finger is lifted the drawn
 * cells are reported to [onPatternListener].
 */
class PatternView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /** One cell of the grid; row and column run from 0 to 2. */
    data class PatternCell(val row: Int, val column: Int)

    /** How the current pattern is drawn: normally, or in the error colour. */
    enum class DisplayMode { Correct, Wrong }

    interface OnPatternListener {
        /** The first cell of a new pattern was reached. */
        fun onPatternStart()

        /** The finger was lifted; [pattern] holds the cells in the order they were drawn. */
        fun onPatternDetected(pattern: List<PatternCell>)
    }

    var onPatternListener: OnPatternListener? = null

    /** When true the path and the selected cells are not drawn, except in [DisplayMode.Wrong]. */
    var isInStealthMode = false

    var displayMode = DisplayMode.Correct
        set(value) {
            field = value
            invalidate()
        }

    private val pattern = ArrayList<PatternCell>()
    private var drawing = false
    private var fingerX = 0f
    private var fingerY = 0f
    private var checkBitmap: Bitmap? = null
    private var unCheckBitmap: Bitmap? = null
    private val clearRunnable = Runnable { clearPattern() }

    private val cellPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val bitmapRect = RectF()
    private val path = Path()

    private val cellWidth get() = (width - paddingLeft - paddingRight) / 3f
    private val cellHeight get() = (height - paddingTop - paddingBottom) / 3f
    /** Radius of a cell's circle, both for drawing and for touch. */
    private val radius get() = min(cellWidth, cellHeight) / 3f

    /** Draws selected cells with [bitmap] instead of a plain circle. */
    fun setButtonCheckBitmap(bitmap: Bitmap?) {
        checkBitmap = bitmap
        invalidate()
    }

    /** Draws unselected cells with [bitmap] instead of a plain circle. */
    fun setButtonUnCheckBitmap(bitmap: Bitmap?) {
        unCheckBitmap = bitmap
        invalidate()
    }

    fun clearPattern() {
        removeCallbacks(clearRunnable)
        pattern.clear()
        drawing = false
        displayMode = DisplayMode.Correct
    }

    /** Clears the pattern after [delayMillis], unless a new pattern is started first. */
    fun clearPatternDelayed(delayMillis: Long) {
        removeCallbacks(clearRunnable)
        postDelayed(clearRunnable, delayMillis)
    }

    private fun centerX(column: Int) = paddingLeft + (column + 0.5f) * cellWidth

    private fun centerY(row: Int) = paddingTop + (row + 0.5f) * cellHeight

    /** Adds the cell whose circle contains (x, y), unless it is already in the pattern. */
    private fun addCellAt(x: Float, y: Float) {
        for (row in 0..2) for (column in 0..2) {
            val cell = PatternCell(row, column)
            if (cell !in pattern && hypot(x - centerX(column), y - centerY(row)) <= radius) {
                pattern.add(cell)
                if (pattern.size == 1) onPatternListener?.onPatternStart()
                return
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                clearPattern()
                drawing = true
                addCellAt(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (drawing) {
                for (i in 0 until event.historySize) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                addCellAt(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> if (drawing) {
                addCellAt(event.x, event.y)
                drawing = false
                if (pattern.isNotEmpty()) onPatternListener?.onPatternDetected(ArrayList(pattern))
            }
            MotionEvent.ACTION_CANCEL -> clearPattern()
            else -> return false
        }
        fingerX = event.x
        fingerY = event.y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val wrong = displayMode == DisplayMode.Wrong
        val showPath = !isInStealthMode || wrong
        val pathColor = if (wrong) COLOR_WRONG else COLOR_SELECTED
        val r = radius
        if (showPath && pattern.isNotEmpty()) {
            path.reset()
            path.moveTo(centerX(pattern[0].column), centerY(pattern[0].row))
            for (cell in pattern.drop(1)) path.lineTo(centerX(cell.column), centerY(cell.row))
            if (drawing) path.lineTo(fingerX, fingerY)
            linePaint.color = pathColor
            linePaint.strokeWidth = r / 4
            canvas.drawPath(path, linePaint)
        }
        for (row in 0..2) for (column in 0..2) {
            val cx = centerX(column)
            val cy = centerY(row)
            val selected = showPath && PatternCell(row, column) in pattern
            val bitmap = if (selected) checkBitmap else unCheckBitmap
            if (bitmap != null) {
                bitmapRect.set(cx - r, cy - r, cx + r, cy + r)
                canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint)
            } else {
                cellPaint.color = if (selected) pathColor else COLOR_UNSELECTED
                canvas.drawCircle(cx, cy, if (selected) r else r / 2, cellPaint)
            }
        }
    }

    private companion object {
        const val COLOR_UNSELECTED = 0xB3FFFFFF.toInt()
        const val COLOR_SELECTED = 0xFF66BB6A.toInt()
        const val COLOR_WRONG = 0xFFEF5350.toInt()
    }
}
