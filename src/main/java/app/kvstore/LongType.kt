package app.kvstore

/**
 * Numbers are stringified for persistence.
 */
internal class LongType : ValueType<Long>(
    DefaultSerializer(), LongParser()
)
