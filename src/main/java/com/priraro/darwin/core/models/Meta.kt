/*
 * Carries the trace id, which Moshi reads from the JSON key trace_id.
 */
package com.priraro.darwin.core.models

import com.squareup.moshi.Json

data class Meta(@Json(name = "trace_id") val traceId: String)
