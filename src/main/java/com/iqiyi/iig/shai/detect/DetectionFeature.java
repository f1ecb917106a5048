package com.iqiyi.iig.shai.detect;

/**
 * Each id other than NONE's 0 is a single power-of-two bit, so features can be OR-ed into one
 * mask. For example, FACE_EXPRESSION | OCR = 8 | 64 = 72. Declaration order is not bit order:
 * BODY_SEG_BIG (128) comes after BODY_BASE (1024).
 */
public enum DetectionFeature {
    /**
     * Human null subfunction.
     */
    QYAR_HUMAN_NONE("none",0),
    /**
     * Face base null subfunction.
     */
    QYAR_FACE_BASE_NONE("face_base_none",1),

    /**
     * Human body small saliency seg subfunction.
     */
    QYAR_HUMAN_SALIENCY_SEG_SMALL("saliency_seg_small",2),

    /**
     * Human body saliency seg subfunction.
     */
    QYAR_HUMAN_SALIENCY_SEG("saliency_seg",4),

    /**
     * Emotion detection subfunction.
     */
    QYAR_HUMAN_FACE_EXPRESSION("face_expression",8),/**表情识别*/

    /**
     * Static hand gesture subfunction.
     */
    QYAR_HUMAN_HAND_STATIC_GESTURE("hand_static_gesture",16),/**静态手势*/

    /**
     * Scan upload subfunction.
     */
    QYAR_SCAN_UPLOAD_SERVER("scan_upload",32),/**扫描上传*/

    /**
     * Ocr subfunction.
     */
    QYAR_HUMAN_OCR("ocr",64),

    /**
     * Body skeleton subfunction.
     */
    QYAR_HUMAN_BODY_SKELETON("body_skeleton",256), /**人体骨架*/

    /**
     * Body contour subfunction.
     */
    QYAR_HUMAN_BODY_CONTOUR("body_contour",512),/**人体轮廓*/

    /**
     * Body base subfunction.
     */
    QYAR_HUMAN_BODY_BASE("body_skeleten2",1024),

    /**
     * Human body big saliency seg subfunction.
     */
    QYAR_HUMAN_BODY_SEG_BIG("body_seg_big",128),

    /**
     * Human body saliency seg subfunction.
     */
    QYAR_HUMAN_SEG_BODY("seg_body",4096),/**人体显著性*/

    /**
     * face
     */
    QYAR_HUMAN_FACE_BASE("facebase",8192),


    /**
     * scan.
     */
    QYAR_SCAN("scan",16384),

    /**
     * object_detection
     */
    QYAR_OBJECT_DETECTION("object_detection",32768),


    /**
     * Bits 2048 and 1048576 through 8388608 are not assigned to any feature.
     */
    QYAR_AGE_GENDER("age_gender",65536),

    QYAR_HUMAN_240("human_240",131072),

    QYAR_HUMAN_HEAD("human_head",262144),

    QYAR_CARTOON("cartoon",524288),


    QYAR_SCENE_SLAM("scene_slam",16777216),
    QYAR_SCENE_IMAGE2D("scene_image2d",33554432),

    QYAR_BODY_ACTION("body_action", 67108864),

    QYAR_HUMAN_FACE_3DMESH("face_3d",134217728),

    QYAR_HUMAN_FACE_SHAPE("face_shape",268435456),

    QYAR_HUMAN_LIP("lip",536870912),
    QYAR_HUMAN_HAIR_SEG("hair_seg",1073741824),
    /**
     * This is bit 31, equal to Integer.MIN_VALUE, so any mask holding it is negative. Test
     * membership with (mask & id) != 0, not > 0.
     */
    QYAR_HUMAN_SKY_SEG("sky_seg",-2147483648);



    /**
     * NONE's id of 0 sets no bit, so it cannot be detected in a mask by AND.
     */
    DetectionFeature(String featureName, int featureId) {
        this.featureName = featureName;
        this.featureId = featureId;
    }

    /**
     * 当前特征的id
     */
    int featureId;
    /**
     * 当前特征的名字
     */
    String featureName;

    public String getName() {
        return featureName;
    }

    
}
