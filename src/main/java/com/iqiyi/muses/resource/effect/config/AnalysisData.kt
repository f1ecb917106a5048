/*
 * A typed holder for analysis_data with no fields, so Gson discards the object's contents.
 */
package com.iqiyi.muses.resource.effect.config

class AnalysisData
