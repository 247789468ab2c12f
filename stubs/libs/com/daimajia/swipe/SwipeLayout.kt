// Stand-in for the AndroidSwipeLayout library's SwipeLayout: a FrameLayout whose last child (the
// surface) can be dragged to the left to reveal its first child (the bottom view).
package com.daimajia.swipe

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

class SwipeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * LayDown: the bottom view stays in place under the surface. PullOut: the bottom view sits
     * right of the surface and moves in with it.
     */
    enum class ShowMode { LayDown, PullOut }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var swipeEnabled = true
    private var showMode = ShowMode.PullOut

    /** Current surface offset, from minus the bottom view's width (open) to 0 (closed). */
    private var offset = 0f
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

    fun setShowMode(mode: ShowMode) {
        showMode = mode
        applyOffset()
    }

    private val bottomView: View? get() = if (childCount > 1) getChildAt(0) else null
    private val surfaceView: View? get() = if (childCount > 0) getChildAt(childCount - 1) else null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        applyOffset()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTracking(ev)
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) checkDragStart(ev)
                return dragging
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> startTracking(event)
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) checkDragStart(event)
                if (dragging) {
                    val width = (bottomView?.width ?: 0).toFloat()
                    offset = (startOffset + event.x - downX).coerceIn(-width, 0f)
                    applyOffset()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    // Past half of the bottom view it stays open; a shorter drag closes it.
                    val width = (bottomView?.width ?: 0).toFloat()
                    offset = if (offset < -width / 2) -width else 0f
                    applyOffset()
                    dragging = false
                }
            }
        }
        return true
    }

    private fun startTracking(ev: MotionEvent) {
        downX = ev.x
        downY = ev.y
        startOffset = offset
        dragging = false
    }

    /** A mostly horizontal move beyond the touch slop starts a drag. */
    private fun checkDragStart(ev: MotionEvent) {
        val dx = ev.x - downX
        val dy = ev.y - downY
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true
            parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    private fun applyOffset() {
        val surface = surfaceView ?: return
        surface.translationX = offset
        val bottom = bottomView ?: return
        bottom.translationX = if (showMode == ShowMode.PullOut) bottom.width + offset else 0f
    }
}
