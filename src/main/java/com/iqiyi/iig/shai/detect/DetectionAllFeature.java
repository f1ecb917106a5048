package com.iqiyi.iig.shai.detect;

/**
 * Ids run consecutively from 0 to 18, unlike the single-bit ids in DetectionFeature. Names are not
 * unique: FACE_BASE and FACE_DETECT both use "face_detect", so look values up by id, not by name.
 */
public enum DetectionAllFeature {
    /**
     * Human null subfunction.
     */
    QYAR_HUMAN_SUB_NONE("none",0),
    /**
     * face
     */
    QYAR_HUMAN_ALL_FACE_BASE("face_detect",1),

    /**
     * face
     */
    QYAR_HUMAN_ALL_FACE_DETECT("face_detect",2),

    /**
     * face landmark
     */
    QYAR_HUMAN_ALL_FACE_LANDMARK("face_landmard",3),

    /**
     * Face expression detection subfunction.
     */
    QYAR_HUMAN_ALL_FACE_EXPRESSION("face_expression",4),/**表情识别*/

    /**
     * Body skeleton subfunction.
     */
    QYAR_HUMAN_ALL_BODY_SKELETON("body_skeleton",5), /**人体骨架*/

    /**
     * Body contour subfunction.
     */
    QYAR_HUMAN_ALL_BODY_CONTOUR("body_contour",6),/**人体轮廓*/

    /**
     * Human body saliency seg subfunction.
     */
    QYAR_HUMAN_ALL_SEG_BODY("seg_body",7),/**人体显著性*/

    /**
     * Human face swap subfunction.
     */
    QYAR_HUMAN_ALL_FACE_SWAP("face_swap",8),

    /**
     * hand gesture static.
     */
    QYAR_HUMAN_ALL_HAND_GESTURE_STATIC("hand_gesture_static",9),

    /**
     * ocr.
     */
    QYAR_HUMAN_ALL_OCR("ocr",10),

    /**
     * Human body big saliency seg subfunction.
     */
    QYAR_HUMAN_ALL_SEG_BODY_BIG("seg_body_big",11),




    /**
     * scan.
     */
    QYAR_ALL_SCAN("scan",12),

    /**
     * object_detection
     */
    QYAR_ALL_OBJECT_DETECTION("object_detection",13),

    /**
     * manga
     */
    QYAR_ALL_HUMAN_MANGA("manga",14),

    /**
     * sky_seg
     */
    QYAR_ALL_HUMAN_SKY_SEG("sky_seg",15),

    QYAR_ALL_CARTOON("cartoon",16),

    QYAR_ALL_SCENE_SLAM("scene_slam",17),

    QYAR_ALL_SCENE_IMAGE2D("scene_image2d",18);




    /**
     * 当前特征的id
     */
    int featureId;
    /**
     * 当前特征的名字
     */
    String featureName;

    /**
     * Arguments are the name first, then the id, matching each constant's declaration.
     */
    DetectionAllFeature(String featureName, int featureId) {
        this.featureName = featureName;
        this.featureId = featureId;
    }

    public int getId(){
        return this.featureId;
    }

    public String getName(){
        return this.featureName;
    }


}
