package com.obnoza.app.iptv.ui.home

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * Giới hạn kích thước cụm nút hành động trên màn hình rộng.
 *
 * Khi màn hình rộng từ {@code 700dp} trở lên, cụm nút được thu lại còn 64% chiều rộng và
 * 62% chiều cao của view cha, đặt ở giữa. Trên màn hẹp hơn, cụm nút lấp đầy view cha
 * (match_parent).
 */
object HomeActionsScaler {
    private const val WIDTH_FRACTION = 0.64f
    private const val HEIGHT_FRACTION = 0.62f
    private const val MIN_WIDTH_DP = 700

    /**
     * Áp giới hạn kích thước lên [cluster] và tính lại mỗi khi view cha đổi layout.
     * Không làm gì nếu view cha không phải là [View].
     */
    fun apply(cluster: View) {
        val parent = cluster.parent as? View ?: return
        val reclamp = Runnable { constrain(cluster, parent) }
        // This runs on every parent layout, including ones caused by setting layoutParams.
        // constrain only reassigns them when the size changes, so the loop settles.
        parent.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> reclamp.run() }
        // The first pass is posted so it runs after the parent has had a chance to be measured.
        cluster.post(reclamp)
    }

    private fun constrain(cluster: View, parent: View) {
        // The breakpoint uses the screen width from the configuration, not the parent's width.
        val screenWidthDp: Int = cluster.resources.configuration.screenWidthDp
        val lp: ViewGroup.LayoutParams = cluster.layoutParams ?: return

        // Màn hẹp: trả cụm nút về match_parent nếu trước đó đã bị thu nhỏ.
        if (screenWidthDp < MIN_WIDTH_DP) {
            if (lp.width != ViewGroup.LayoutParams.MATCH_PARENT || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                cluster.layoutParams = lp
            }
            return
        }

        val parentWidth = parent.width
        val parentHeight = parent.height
        if (parentWidth <= 0 || parentHeight <= 0) {
            // View cha chưa được đo; lần layout sau sẽ tính lại.
            return
        }

        // For example, a 1600x900 parent gives 1024x558. coerceAtLeast keeps each size at 1px or
        // more.
        val targetWidth = (parentWidth * WIDTH_FRACTION).toInt().coerceAtLeast(1)
        val targetHeight = (parentHeight * HEIGHT_FRACTION).toInt().coerceAtLeast(1)
        if (lp.width == targetWidth && lp.height == targetHeight) {
            // Kích thước không đổi: không gán lại để tránh yêu cầu layout thừa.
            return
        }
        lp.width = targetWidth
        lp.height = targetHeight

        // Đặt cụm nút vào giữa view cha.
        if (lp is FrameLayout.LayoutParams) {
            // Centering applies only under a FrameLayout. Other parents get the size without
            // gravity.
            lp.gravity = Gravity.CENTER
        }
        cluster.layoutParams = lp
    }
}
