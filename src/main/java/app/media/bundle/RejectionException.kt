/*
 * Exception that carries a message plus a string code, compared by value.
 */
package app.media.bundle

data class RejectionException constructor(
    override val message: String,
    val code: String
) : Exception(message)
