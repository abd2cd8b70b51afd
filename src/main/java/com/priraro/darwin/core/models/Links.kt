/*
 * Wraps the single self link string of a playlist response.
 */
package com.priraro.darwin.core.models

data class Links(val self: String)
