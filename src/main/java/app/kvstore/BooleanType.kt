package app.kvstore

/**
 * Booleans are stringified for persistence.
 */
internal class BooleanType : ValueType<Boolean>(
    BooleanSerializer(), BooleanParser()
)
