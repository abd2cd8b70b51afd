package com.priraro.darwin.core.models

import tk.e_2

/**
 * traceId is declared non-null, so every Meta holds a trace id.
 */
data class Meta(@e_2(name = "trace_id") val traceId: String)
