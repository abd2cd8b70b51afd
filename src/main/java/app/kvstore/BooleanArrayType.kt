package app.kvstore

/**
 * Stringify array of booleans by turning it into a serialized JSON array
 */
internal class BooleanArrayType : ValueType<Array<Boolean>>(
    ArraySerializer(), BooleanArrayParser()
)
