package app.kvstore

/**
 * Stringify array of Longs(numbers) by turning it into a serialized JSON array
 */
internal class LongArrayType : ValueType<Array<Long>>(
    ArraySerializer(), LongArrayParser()
)
