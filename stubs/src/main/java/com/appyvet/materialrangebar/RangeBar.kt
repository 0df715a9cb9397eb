/*
 * Stand-in for com.appyvet.materialrangebar.RangeBar (the materialrangebar library, which no
 * registry serves), written from FilterActivitiesDialog's calls.
 */
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * A bar with two thumbs over the ticks from tickStart to tickEnd, one tick per unit. Dragging moves
 * the thumb nearest the finger from tick to tick, never past the other thumb, and each move is
 * reported with both thumbs' indexes and values ("5" for a whole value, "5.5" otherwise). Setting
 * tickStart or tickEnd puts the thumbs on the first and last ticks; changes made in code are not
 * reported.
 */
class RangeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRangeBarChangeListener {
        fun onTouchStarted(rangeBar: RangeBar)

        fun onRangeChangeListener(rangeBar: RangeBar, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String, rightPinValue: String)

        fun onTouchEnded(rangeBar: RangeBar)
    }

    var tickStart = 0f
        set(value) {
            field = value
            resetPins()
        }
    var tickEnd = 5f
        set(value) {
            field = value
            resetPins()
        }
    var leftIndex = 0
        private set
    var rightIndex = tickCount - 1
        private set

    /**
     * Ticks are always one unit apart here; the library's RangeBar also takes a tick interval, and
     * this stub has no setter for one.
     */
    private val tickCount get() = if (tickEnd > tickStart) floor(tickEnd - tickStart).toInt() + 1 else 1
    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private var tickHeight = 1 * density
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 2 * density }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 4 * density }
    private var listener: OnRangeBarChangeListener? = null
    private var draggingLeft = false

    fun setOnRangeBarChangeListener(listener: OnRangeBarChangeListener) {
        this.listener = listener
    }

    /** Colour of the line between the thumbs, and of the thumbs. */
    fun setConnectingLineColor(color: Int) {
        linePaint.color = color
        invalidate()
    }

    /** Thickness in dp of the line between the thumbs. */
    fun setConnectingLineWeight(weight: Float) {
        linePaint.strokeWidth = weight * density
        invalidate()
    }

    /** Height in dp of the tick marks; 0 draws none. */
    fun setTickHeight(height: Float) {
        tickHeight = height * density
        invalidate()
    }

    /** Puts the thumbs on the ticks nearest the values. */
    fun setRangePinsByValue(leftPinValue: Float, rightPinValue: Float) {
        val left = indexOf(leftPinValue)
        val right = indexOf(rightPinValue)
        leftIndex = minOf(left, right)
        rightIndex = maxOf(left, right)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((2 * thumbRadius).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    /**
     * The thumbs are drawn as plain circles with no value label, while the library's RangeBar can
     * show each thumb's value in a pin above it.
     */
    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(xOf(0), y, xOf(tickCount - 1), y, barPaint)
        if (tickHeight > 0) for (index in 0 until tickCount) {
            canvas.drawLine(xOf(index), y - tickHeight / 2, xOf(index), y + tickHeight / 2, barPaint)
        }
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, linePaint)
        canvas.drawCircle(xOf(leftIndex), y, thumbRadius, linePaint)
        canvas.drawCircle(xOf(rightIndex), y, thumbRadius, linePaint)
    }

    @Suppress("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val toLeft = abs(event.x - xOf(leftIndex))
                val toRight = abs(event.x - xOf(rightIndex))
                draggingLeft = toLeft < toRight || (toLeft == toRight && event.x < xOf(leftIndex))
                listener?.onTouchStarted(this)
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> moveThumb(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onTouchEnded(this)
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val width = xOf(tickCount - 1) - xOf(0)
        val index = if (width > 0) ((x - xOf(0)) / width * (tickCount - 1)).roundToInt() else 0
        val left = if (draggingLeft) index.coerceIn(0, rightIndex) else leftIndex
        val right = if (draggingLeft) rightIndex else index.coerceIn(leftIndex, tickCount - 1)
        if (left == leftIndex && right == rightIndex) return
        leftIndex = left
        rightIndex = right
        invalidate()
        listener?.onRangeChangeListener(this, left, right, valueText(left), valueText(right))
    }

    private fun resetPins() {
        leftIndex = 0
        rightIndex = tickCount - 1
        invalidate()
    }

    private fun indexOf(value: Float) = (value - tickStart).roundToInt().coerceIn(0, tickCount - 1)

    private fun xOf(index: Int): Float {
        val start = paddingLeft + thumbRadius
        val length = width - paddingLeft - paddingRight - 2 * thumbRadius
        return if (tickCount > 1) start + length * index / (tickCount - 1) else start
    }

    private fun valueText(index: Int): String {
        val value = tickStart + index
        return if (value == floor(value)) value.toInt().toString() else value.toString()
    }
}
