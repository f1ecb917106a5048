/*
 * Keeps a set of overlay marks drawn on a parent view's corners, one mark view per slot key in a
 * sparse array. bindMark wipes every slot and rebuilds from four optional marks, while updateMark
 * reuses an existing slot's view by swapping in the new mark and builds only slots that are empty;
 * both then may add a bottom mask slot. onDraw walks a fixed order list so earlier slots are
 * painted under later ones, and it hides some corner marks when the parent is too narrow beside
 * the opposite mark. hit sends touch events through the same order and fires the first hit mark's
 * callback, and recycle notifies every held view.
 */
package com.velreren.qyui.widget.mark

import android.graphics.Canvas
import android.net.Uri
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.collection.SparseArrayCompat
import com.velreren.qyui.component.R
import com.velreren.qyui.component.token.DefaultQYToken
import com.velreren.qyui.component.token.IconSizeTokens
import com.velreren.qyui.style.unit.Sizing

/**
 * The constructor's parent is the host for every corner mark view; the parent passed to bindMark
 * and updateMark is used only for the bottom mask.
 */
class QYCMarkSet(
    val parent: View
) {

    companion object {
        const val MARK_DIR_LU = 1
        /**
         * LU_0 and LU_1 are extra top-left slots: LU_0 holds the image under a type 4 mark or the
         * sub mark of a type 6 mark, and LU_1 holds the type 4 mark itself.
         */
        const val MARK_DIR_LU_0 = 10
        const val MARK_DIR_LU_1 = 11
        const val MARK_DIR_LD = 2
        const val MARK_DIR_RU = 3
        const val MARK_DIR_RD = 4
        /**
         * Slot for the bottom mask, the first entry in the draw order, so every corner mark paints
         * over it.
         */
        const val MARK_DIR_B_MASK = 5

        /**
         * Minimum free widths checked by judgeShowSubMark before drawing the top-left (PX8) and
         * bottom-right (PX16) marks.
         */
        private val PX8 = IconSizeTokens.token.spacing8().toInt()
        private val PX16 = IconSizeTokens.token.spacing16().toInt()
    }

    /**
     * Keyed by the MARK_DIR_* constants, so putting a key again replaces that slot's view.
     */
    private val mMarkView = SparseArrayCompat<BaseQYMarkView>()
    /**
     * Draw order from bottom to top; hit testing walks the same list, so the mask is tried before
     * the corner marks and LU is tried last.
     */
    private var mDarwSortList = arrayListOf(
        MARK_DIR_B_MASK,
        MARK_DIR_RD,
        MARK_DIR_RU,
        MARK_DIR_LD,
        MARK_DIR_LU_0,
        MARK_DIR_LU_1,
        MARK_DIR_LU
    )
    /**
     * Set on each onDraw call and read only inside it.
     */
    private var mCanvas: Canvas? = null

    fun isEmpty() = mMarkView.isEmpty()

    /**
     * A null canvas draws nothing.
     */
    fun onDraw(canvas: Canvas?) {
        mCanvas = canvas
        mCanvas?.let {
            mDarwSortList.forEach { mark ->
                val view = mMarkView[mark]
                view?.apply {
                    when (mark) {
                        MARK_DIR_RD -> {
                            // Worked case: parent 300 wide, LD 120, RD 150 leaves 30, above 16, so
                            // RD is drawn; with RD 170 only 10 is left and RD is skipped.
                            if (judgeShowSubMark(mMarkView[MARK_DIR_LD], this, PX16)) {
                                draw(it)
                            }
                        }
                        // LU_1 is not checked here and falls to the else branch, so it is drawn
                        // whatever the widths.
                        MARK_DIR_LU_0, MARK_DIR_LU -> {
                            if (judgeShowSubMark(mMarkView[MARK_DIR_RU], this, PX8)) {
                                draw(it)
                            }
                        }
                        else -> {
                            draw(it)
                        }
                    }

                }
            }
        }
    }

    private fun judgeShowSubMark(mainView: BaseQYMarkView?, subView: BaseQYMarkView, offset: Int): Boolean {
        // Any width still unknown (zero or below, such as before layout) or a missing main mark
        // counts as room, so the sub mark is shown.
        return if (mainView == null || parent.width <= 0 || mainView.markWidth <= 0 || subView.markWidth <= 0) {
            true
        } else {
            parent.width - mainView.markWidth - subView.markWidth > offset
        }
    }

    @Synchronized
    fun bindMark(
        parent: View,
        ltMark: QYCMark?,
        ldMark: QYCMark?,
        rtMark: QYCMark?,
        rdMark: QYCMark?
    ): Boolean {
        // Clearing also drops the mask and the LU_0/LU_1 slots, so only slots built from the marks
        // passed now remain; the result is true when at least one slot was filled.
        mMarkView.clear()
        addMarkView(ltMark, ldMark, rtMark, rdMark, parent)
        return !mMarkView.isEmpty()
    }

    @Synchronized
    fun updateMark(
        parent: View,
        ltMark: QYCMark?,
        ldMark: QYCMark?,
        rtMark: QYCMark?,
        rdMark: QYCMark?
    ): Boolean {
        // A non-null mark is set on the existing view as it is, so that view's class and the style
        // it was built with are kept and the new mark's type is not checked again.
        mMarkView[MARK_DIR_LU]?.let { view ->
            if (ltMark != null) {
                view.mark = ltMark
            } else {
                addMarkView(MARK_DIR_LU, ltMark)
            }
        } ?: kotlin.run {
            if (ltMark != null) {
                // An empty LU slot may sit beside LU_0/LU_1 left by an earlier type 4 or type 6
                // mark; they are removed before building, and a new type 4 mark fills them again
                // because it never fills LU itself.
                mMarkView.remove(MARK_DIR_LU_0)
                mMarkView.remove(MARK_DIR_LU_1)
            }
            addMarkView(MARK_DIR_LU, ltMark)
        }

        mMarkView[MARK_DIR_LD]?.let { view ->
            if (ldMark != null) {
                view.mark = ldMark
            } else {
                addMarkView(MARK_DIR_LD, ldMark)
            }
        } ?: kotlin.run {
            addMarkView(MARK_DIR_LD, ldMark)
        }

        mMarkView[MARK_DIR_RU]?.let { view ->
            if (rtMark != null) {
                view.mark = rtMark
            } else {
                addMarkView(MARK_DIR_RU, rtMark)
            }
        } ?: kotlin.run {
            addMarkView(MARK_DIR_RU, rtMark)
        }

        mMarkView[MARK_DIR_RD]?.let { view ->
            if (rdMark != null) {
                view.mark = rdMark
            } else {
                addMarkView(MARK_DIR_RD, rdMark)
            }
        } ?: kotlin.run {
            addMarkView(MARK_DIR_RD, rdMark)
        }

        addMaskMarkView(parent)
        // Returns true whatever the slots hold, unlike bindMark.
        return true
    }

    /**
     * Only the four corner keys are built here; any other key is ignored.
     */
    private fun addMarkView(index: Int, mark: QYCMark?) {
        when (index) {
            MARK_DIR_LU -> addLUMarkView(mark)
            MARK_DIR_LD -> addLDMarkView(mark)
            MARK_DIR_RU -> addRUMarkView(mark)
            MARK_DIR_RD -> addRDMarkView(mark)
        }
    }

    private fun addMarkView(
        ltMark: QYCMark?,
        ldMark: QYCMark?,
        rtMark: QYCMark?,
        rdMark: QYCMark?,
        parent: View
    ) {
        addMarkView(MARK_DIR_LU, ltMark)
        addMarkView(MARK_DIR_LD, ldMark)
        addMarkView(MARK_DIR_RU, rtMark)
        addMarkView(MARK_DIR_RD, rdMark)
        addMaskMarkView(parent)
    }

    private fun addMaskMarkView(parent: View) {
        // The mask is wanted when a bottom-right mark exists, or when the bottom-left mark is type
        // 7 or type 2.
        var isRdMark = mMarkView[MARK_DIR_RD] != null

        // a type 7 or type 2 mark at the bottom left also needs the bottom mask
        if (!isRdMark) {
            mMarkView[MARK_DIR_LD]?.let {
                if (it.mark?.getType() == 7
                    || it.mark?.getType() == 2
                ) {
                    isRdMark = true
                }
            }
        }

        // The mask is only put when its slot is empty, and it is never removed here, so after
        // updateMark it can stay after the marks that needed it are gone.
        if (isRdMark && mMarkView[MARK_DIR_B_MASK] == null) {
            mMarkView.put(MARK_DIR_B_MASK, MaskMarkView(parent).apply {
                // The mask is a type 2 mark with no content and bottom gravity, built on the
                // parent given to this call.
                bindMark(QYCMark(2, null).apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.BOTTOM
                        )
                    )
                }, false)
            })
        }
    }

    /**
     * Handles types 4, 1, 6 and 2; a null mark or any other type leaves the LU slots untouched.
     */
    private fun addLUMarkView(mark: QYCMark?) {

        if (mark != null && mark.getType() == 4) {//收藏角标是用两个图代替的
            // Type 4 fills LU_0 and LU_1 instead of LU and returns at once.
            initCollectStyleMark(parent, mark)
            return
        }
        if (mark != null && mark.getType() == 1) {
            mMarkView.put(MARK_DIR_LU, ImageMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.TOP or Gravity.START,
                            topLeftRadius = DefaultQYToken.token.cornerRadius(),
                            bottomLeftRadius = DefaultQYToken.token.cornerRadius()
                        )
                    )
                }, false)
            })
        }
        if (mark != null && mark.getType() == 6) {
            TextMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.TOP or Gravity.START
                        )
                    )
                }, false)

                val realHeight = Sizing.obtain("34px").size.toInt()
                val extHorPadding = Sizing.obtain("10px").size.toInt()
                // Width is at least 37px and at least the measured text plus 10px per side: text
                // 30 wide gives max(37, 50) = 50.
                val realWidth = Sizing.obtain("37px").size.toInt().coerceAtLeast(markWidth + extHorPadding * 2)

                // Padding fills the box set above: width 50 with text 30 gives 10 per side; height
                // 34 with text 20 gives 7 on top and bottom. It is written to the style after
                // bindMark has measured the mark.
                mark.getStyle()?.paddingHorizontal = (realWidth - markWidth) / 2
                mark.getStyle()?.paddingVertical = (realHeight - markHeight) / 2

                mMarkView.put(MARK_DIR_LU, this)

                mMarkView.put(
                    MARK_DIR_LU_0, SubMarkView(view).apply {
                        // The sub mark is a type 1 mark built from the same content, and its
                        // trigger size equals the box computed above.
                        bindMark(QYCMark(1, mark.getContent()).apply {
                            setStyle(
                                QYCMarkStyle(
                                    gravity = Gravity.TOP or Gravity.START
                                )
                            )
                        }, false)

                        triggerWidth = realWidth
                        triggerHeight = realHeight
                    })
            }
        }
        if (mark != null && mark.getType() == 2) {
            mMarkView.put(MARK_DIR_LU, TextMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.TOP or Gravity.START,
                            marginTop = DefaultQYToken.token.markMargin().toInt(),
                            marginLeft = DefaultQYToken.token.markMargin().toInt()
                        )
                    )
                }, false)
            })
        }

    }

    /**
     * Handles types 2, 7 and 1; a type 7 or type 2 mark here also brings in the bottom mask.
     */
    private fun addLDMarkView(mark: QYCMark?) {
        if (mark != null && mark.getType() == 2) {
            mMarkView.put(MARK_DIR_LD, TextMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.BOTTOM or Gravity.START,
                            marginLeft = DefaultQYToken.token.markMargin().toInt(),
                            marginBottom = DefaultQYToken.token.spacing8().toInt()
                        )
                    )
                }, false)
            })
        }
        if (mark != null && mark.getType() == 7) {
            mMarkView.put(MARK_DIR_LD, CornerMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.BOTTOM or Gravity.START,
                            marginLeft = DefaultQYToken.token.markMargin().toInt(),
                            marginBottom = DefaultQYToken.token.spacing8().toInt()
                        )
                    )
                }, false)
            })
        }

        if (mark != null && mark.getType() == 1) {
            mMarkView.put(MARK_DIR_LD, ImageMarkView(parent).apply {
                // The image mark gets a 6px radius on all four corners and half the usual mark
                // margin on the left and bottom.
                val radius = Sizing.obtain("6px").size
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.BOTTOM or Gravity.START,
                            marginLeft = DefaultQYToken.token.markMargin().toInt() / 2,
                            marginBottom = DefaultQYToken.token.markMargin().toInt() / 2,
                            topLeftRadius = radius,
                            topRightRadius = radius,
                            bottomRightRadius = radius,
                            bottomLeftRadius = radius
                        )
                    )
                }, false)
            })
        }

    }

    /**
     * Handles types 1 and 2; the image mark rounds only its right-hand corners.
     */
    private fun addRUMarkView(mark: QYCMark?) {
        if (mark != null && mark.getType() == 1) {
            mMarkView.put(MARK_DIR_RU, ImageMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.TOP or Gravity.END,
                            bottomRightRadius = DefaultQYToken.token.cornerRadius(),
                            topRightRadius = DefaultQYToken.token.cornerRadius()
                        )
                    )
                }, false)
            })
        }
        if (mark != null && mark.getType() == 2) {
            mMarkView.put(MARK_DIR_RU, TextMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.TOP or Gravity.END,
                            marginTop = DefaultQYToken.token.markMargin().toInt(),
                            marginRight = DefaultQYToken.token.markMargin().toInt()
                        )
                    )
                }, false)
            })
        }

    }

    /**
     * Handles types 2 and 3; either one makes addMaskMarkView add the bottom mask.
     */
    private fun addRDMarkView(mark: QYCMark?) {
        if (mark != null && mark.getType() == 2) {
            mMarkView.put(MARK_DIR_RD, TextMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.BOTTOM or Gravity.END,
                            marginRight = DefaultQYToken.token.markMargin().toInt(),
                            marginBottom = DefaultQYToken.token.spacing8().toInt()
                        )
                    )
                }, false)
            })

        }

        if (mark != null && mark.getType() == 3) {
            mMarkView.put(MARK_DIR_RD, RightMarkView(parent).apply {
                bindMark(mark.apply {
                    setStyle(
                        QYCMarkStyle(
                            gravity = Gravity.BOTTOM or Gravity.END,
                            marginRight = DefaultQYToken.token.markMargin().toInt(),
                            marginBottom = DefaultQYToken.token.spacing8().toInt()
                        )
                    )
                }, false)
            })
        }
    }

    /**
     * Every view in draw order gets the event until one returns. With justGetResult the first view
     * that takes it returns true without any callback; otherwise a view that takes the event but
     * has no callback lets the loop go on. Returns false when no callback ran and no view took the
     * event in justGetResult mode.
     */
    fun hit(event: MotionEvent, justGetResult: Boolean = false): Boolean {
        mDarwSortList.forEach {
            mMarkView[it]?.apply {
                val ret = onTouchEvent(event)
                if (ret && justGetResult) {
                    return true
                } else if (ret) {
                    mMarkView[it]?.mark?.takeIf { mark -> mark.getCallback() != null }
                        ?.let { mark -> mark.getCallback()?.invoke(mark); return true }
                }
            }
        }
        return false
    }

    /**
     * Each held view gets onRecycle, but the slots stay filled, so a later draw still finds them.
     */
    fun recycle() {
        for (i in 0 until mMarkView.size()) {
            mMarkView.valueAt(i)?.onRecycle()
        }
    }

    /**
     * Collection mark: an image mask underneath plus the collection mark view on top.
     */
    private fun initCollectStyleMark(view: View, mark: QYCMark) {
        // The image under the mark is a drawable loaded through a res-scheme URI whose path is the
        // drawable's resource id.
        val bubbleFloater = QYCMark(
            1,
            Uri.Builder().scheme("res").path(R.drawable.qyc_collection_img_mask.toString()).build().toString()
        )

        // LU_0 comes before LU_1 in the draw order, so this image is painted beneath the mark.
        mMarkView.put(MARK_DIR_LU_0, ImageMarkView(view).apply {
            bubbleFloater.setStyle(
                QYCMarkStyle(
                    gravity = Gravity.TOP or Gravity.START
                )
            )
            bindMark(bubbleFloater, false)
        })

        // The mark sits 8px in from the top and left edges, over the image from LU_0.
        mMarkView.put(MARK_DIR_LU_1, CollectionMarkView(view).apply {
            bindMark(mark.apply {
                setStyle(
                    QYCMarkStyle(
                        gravity = Gravity.TOP or Gravity.START,
                        marginTop = Sizing.obtain("8px").size.toInt(),
                        marginLeft = Sizing.obtain("8px").size.toInt()
                    )
                )
            }, false)
        })
    }
}
