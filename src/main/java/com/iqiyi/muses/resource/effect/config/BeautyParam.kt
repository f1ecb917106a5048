/*
 * The empty type of MusesCameraItem's beautyParam and beautyConfig, so no JSON keys are kept.
 */
package com.iqiyi.muses.resource.effect.config

class BeautyParam
