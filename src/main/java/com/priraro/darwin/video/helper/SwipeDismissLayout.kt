/*
 * Lets the user swipe this layout's first child upward to dismiss it, but only while a
 * RecyclerView found inside a ViewPager2 among its children can no longer scroll down.
 * onInterceptTouchEvent watches each gesture, and once an upward move passes the touch slop it
 * claims the stream, so onTouchEvent receives the rest. Moves shift the content's translationY.
 * Release either fires dismissCallback or animates the content back. Both touch methods share the
 * active pointer id, the drag flag and the drag origin, while onMeasure sizes the content to the
 * padded area and fixes the dismiss distance at a fifth of the height.
 */
package com.priraro.darwin.video.helper

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

class SwipeDismissLayout(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {

    /**
     * Invoked from finishSwipe when a released drag passes the threshold; the layout itself leaves
     * the content translated and hides nothing.
     */
    var dismissCallback: (() -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Cached by findTargetViews; while it is null, canChildScrollDown returns false, so swipes are
     * never blocked by scrolling.
     */
    private var innerScrollView: View? = null

    /**
     * First child of this layout, which is the view that is measured, dragged and animated back.
     */
    private var contentView: View? = null

    private var isDragging = false

    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    private var touchDownY = 0.0f

    /**
     * Position the drag is measured from: the down point moved up by the slop, set when dragging
     * starts.
     */
    private var dragOriginY = 0.0f

    /**
     * Dismiss distance in pixels; 0.0 means onMeasure has not computed it yet.
     */
    private var dismissThreshold = 0.0

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The lookup only searches while a target is still null, so it is cheap once both views
        // are found.
        findTargetViews()

        var handled = false

        val action = ev.action

        // Swipes only start when the inner list is at its bottom, so normal scrolling inside it
        // keeps working.
        if (isEnabled && !canChildScrollDown()) {
            when (action){
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = ev.getPointerId(0)

                    isDragging = false

                    val pointerY = getPointerY(ev, activePointerId)

                    if (pointerY != -1.0f) {
                        touchDownY = pointerY
                        handled = isDragging
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (activePointerId == MotionEvent.INVALID_POINTER_ID) return false

                    val pointerY = getPointerY(ev, activePointerId)

                    if (pointerY == -1.0f) return false

                    val dY = pointerY - touchDownY
                    if (dY < -touchSlop && !isDragging) {
                        // Upward movement must exceed the slop before a drag starts. For example,
                        // with a down at 500 and a slop of 16, dragging starts once y falls below
                        // 484, with the origin set to 484.
                        dragOriginY = touchDownY - touchSlop
                        isDragging = true
                    }
                    // Returning true takes the gesture away from the children and routes the
                    // following events to onTouchEvent.
                    handled = isDragging
                }

                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    isDragging = false
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    handled = isDragging
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    handlePointerUp(ev)
                    handled = isDragging
                }
                else -> handled = isDragging
            }
        }
        return handled
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (contentView == null || innerScrollView == null) findTargetViews()

        if (contentView != null && innerScrollView != null) {
            contentView!!.measure(
                MeasureSpec.makeMeasureSpec(measuredWidth - paddingLeft - paddingRight, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight - paddingTop - paddingBottom, MeasureSpec.EXACTLY))

            // Computed once: a height of 1000 gives 200, and the value stays even if the view is
            // resized later.
            if (dismissThreshold == 0.0) dismissThreshold = measuredHeight * 0.2
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.action

        var handled = false

        if (isEnabled && !canChildScrollDown()) {
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = ev.getPointerId(0)
                    isDragging = false
                    handled = true
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // The new pointer becomes the tracked one, while dragOriginY keeps its value,
                    // so positions are still measured from the first origin.
                    activePointerId = ev.getPointerId(ev.actionIndex)
                    handled = true
                }
                MotionEvent.ACTION_POINTER_UP -> {
                    handlePointerUp(ev)
                    handled = true
                }
                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = ev.findPointerIndex(activePointerId)
                    if (pointerIndex < 0) return false

                    val y = ev.getY(pointerIndex)
                    dragContent(y)
                    handled = true
                }
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    if (activePointerId != MotionEvent.INVALID_POINTER_ID) {
                        val pointerIndex = ev.findPointerIndex(activePointerId)
                        finishSwipe(ev.getY(pointerIndex))
                    }
                }
                else -> handled = true
            }
        }
        return handled
    }

    /**
     * Does nothing and skips the superclass, so a child asking this layout not to intercept is
     * ignored and a swipe can still be claimed.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    private fun dragContent(y: Float) {
        val yDiff = y - dragOriginY
        // Only upward offsets are applied: with origin 484, y 400 gives a translation of -84,
        // while y 500 gives 0.
        if (isDragging) contentView?.translationY = if (yDiff < 0) yDiff else 0f
    }

    private fun finishSwipe(y: Float) {
        // The distance is halved before the check: with a height of 1000 the threshold is 200, so
        // origin 484 needs y below 84, where 50 gives -217 and dismisses.
        val yDiff = (y - dragOriginY) * 0.5f

        isDragging = false

        // On dismiss the content keeps its current translation; otherwise it is animated back to
        // zero.
        if (yDiff < -dismissThreshold) dismissCallback?.invoke() else { animateContentBack() }

        activePointerId = MotionEvent.INVALID_POINTER_ID
    }

    private fun handlePointerUp(ev: MotionEvent) {
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId == activePointerId) {
            // With two pointers, lifting the one at index 0 hands tracking to index 1, and lifting
            // any other hands it to index 0.
            val newPointerIndex = if (pointerIndex == 0) 1 else 0
            activePointerId = ev.getPointerId(newPointerIndex)
        }
    }

    private fun getPointerY(ev: MotionEvent?, pointerId: Int): Float {
        val index = ev!!.findPointerIndex(pointerId)

        // -1.0f tells callers the pointer is not in this event, and they then return false.
        if (index < 0) return -1.0f

        return ev.getY(index)
    }

    private fun canChildScrollDown(): Boolean {
        // Direction 1 asks whether the list can still scroll toward content further down.
        if (innerScrollView != null) return innerScrollView!!.canScrollVertically(1)
        return false
    }

    private fun findTargetViews() {
        if (innerScrollView == null) {
            var index = 0
            while (index < childCount) {
                val child = getChildAt(index)

                if (child is ViewGroup) {
                    val viewPager = findViewPager(child)

                    if (viewPager != null) {
                        // The search stops at the first ViewPager2 even when no RecyclerView is
                        // returned, leaving innerScrollView null to be retried on the next call.
                        innerScrollView = findRecyclerView(viewPager)
                        break
                    }
                }
                ++index
            }
        }
        if (contentView == null) {
            var index = 0

            while (index < childCount) {
                val child = getChildAt(index)
                // The first child wins, so the content is the child at index 0 whenever there is
                // one.
                if (child != null) {
                    contentView = child
                    break
                }
                ++index
            }
        }
    }

    private fun findViewPager(viewGroup: ViewGroup): ViewPager2? {
        var index = 0
        while (index < viewGroup.childCount) {
            val child = viewGroup.getChildAt(index)
            // Only direct children of the given group are checked, not deeper levels.
            if (child is ViewPager2) return child
            ++index
        }
        return null
    }

    private fun findRecyclerView(viewPager: ViewPager2): RecyclerView? {
        // Only child 0 is checked; any other kind of view there yields null.
        if (viewPager.childCount == 0) return null
        val child = viewPager.getChildAt(0)

        if (child is RecyclerView) return child

        return null
    }

    private fun animateContentBack() {
        contentView?.let { view ->
            val animator = ValueAnimator.ofFloat(view.translationY, 0.0f)
            animator.interpolator = DecelerateInterpolator()
            animator.duration = 200L
            animator.addUpdateListener { applyAnimatedTranslation(view, it) }
            animator.start()
        }
    }

    companion object {
        private fun applyAnimatedTranslation(
            view: View,
            animation: ValueAnimator
        ) {
            // ofFloat produces Float values, so the cast holds for animators built in
            // animateContentBack.
            view.translationY = animation.animatedValue as Float
        }
    }
}
