/*
 * A typed holder for analysis_result with no fields, so Gson drops the contents it reads.
 */
package com.iqiyi.muses.resource.effect.config

class AnalysisResult
