/*
 * Wraps a playback failure with its cause and tells connection failures apart from other failures.
 */
package errors

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * A playlist or player failure with its cause; isConnectionError tells a lost connection from other
 * failures.
 */
class PlaybackException(message: String, cause: Throwable) : Exception(message, cause) {

    companion object {
        /**
         * Checks only the throwable passed in, not its cause chain, and null gives false.
         * Subclasses such as ConnectException count as SocketException.
         */
        fun isConnectionError(error: Throwable?): Boolean =
            error is UnknownHostException || error is SocketException || error is SocketTimeoutException
    }
}
