/*
 * Builds, once per helper, a six-slot array of image marks from an Image's marks map. Each known
 * mark key becomes an ImageMark with a fixed position code and has its drawable preloaded, and
 * later calls return the cached array.
 */
package org.velreren.basecard.v3.mark;

import java.util.Iterator;
import java.util.Map;

import org.velreren.basecard.common.widget.mark.MarkImageView;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

public class ImageMarkHelper {
    /**
     * Null until a marks map is first seen; after that it is returned unchanged.
     */
    private MarkImageView.ImageMark[] mMarkArray;

    /**
     * Get marks array of image view.
     * @return mark array
     */
    public MarkImageView.ImageMark[] getImageMarks() {
        return mMarkArray;
    }

    /**
     * @param blockModel The block model of this image mark.
     * @param image  The image data model of this image mark.
     * @return the mark array needed to show.
     */
    public MarkImageView.ImageMark[] initMarks(AbsBlockModel blockModel, Image image) {
        // Once built, the cached array is returned even for a different blockModel or image.
        if (mMarkArray != null) {
            return mMarkArray;
        }
        // With no marks map the method returns null and leaves the cache empty, so a later call
        // tries again; a null image throws.
        if (image.marks != null) {
            mMarkArray = new MarkImageView.ImageMark[6];
            for (Iterator<Map.Entry<String, Mark>> it = image.marks.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Mark> e = it.next();
                // Position codes are ct_mark 0, bt_mark 1, ru_mark 2, rd_mark 3, ld_mark 4 and
                // lu_mark 5. Any other key is skipped, so the array can hold null entries, and a
                // null key makes the string switch throw NullPointerException.
                switch (e.getKey()) {
                    case "bt_mark":
                        initMarkModelArray(mMarkArray, blockModel, image, e.getKey(), e.getValue(), 1);
                        break;
                    case "ct_mark":
                        initMarkModelArray(mMarkArray, blockModel, image, e.getKey(), e.getValue(), 0);
                        break;
                    case "ld_mark":
                        initMarkModelArray(mMarkArray, blockModel, image, e.getKey(), e.getValue(), 4);
                        break;
                    case "rd_mark":
                        initMarkModelArray(mMarkArray, blockModel, image, e.getKey(), e.getValue(), 3);
                        break;
                    case "ru_mark":
                        initMarkModelArray(mMarkArray, blockModel, image, e.getKey(), e.getValue(), 2);
                        break;
                    case "lu_mark":
                        initMarkModelArray(mMarkArray, blockModel, image, e.getKey(), e.getValue(), 5);
                        break;
                }
            }
        }
        return mMarkArray;
    }

    private void initMarkModelArray(MarkImageView.ImageMark[] markViewArray, AbsBlockModel blockModel, Image image,
                                    String markKey, Mark mark, @MarkImageView.MarkGravity int markPosition) {
        MarkImageView.ImageMark iMark = createImageMark(blockModel, image, markKey, mark, markPosition);
        // The slot comes from the ImageMark's own gravity, so that value must lie within 0..5 of
        // the six-slot array.
        markViewArray[iMark.getGravity()] = iMark;
    }

    private MarkImageView.ImageMark createImageMark(AbsBlockModel blockModel, Image image, String markKey, Mark mark,
                                      @MarkImageView.MarkGravity int markPosition) {
        ImageMarkModel imageMarkModel = new ImageMarkModel(markKey, blockModel, image, mark);
        MarkImageView.ImageMark iMark = new MarkImageView.ImageMark<>(markPosition, imageMarkModel);
        if (markPosition == 1) {
            // the bottom mark spans the full width
            iMark.setWidth(-1);
        }
        // Preloading starts before the mark is stored, with the finished ImageMark passed to the
        // model.
        imageMarkModel.preLoadDrawable(iMark);
        return iMark;
    }



}
