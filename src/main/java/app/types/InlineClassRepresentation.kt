/*
 * Holds exactly one underlying property name and its type: a reports whether a name equals it, and
 * b returns that single name-to-type pair.
 */
package app.types

import app.types.h1_2

class InlineClassRepresentation<Type : at.j_2>(
    val underlyingPropertyName: es.f_2,
    val underlyingType: Type
) : h1_2<Type>() {

    override fun a(name: es.f_2): Boolean {
        return underlyingPropertyName == name
    }

    override fun b(): List<Pair<es.f_2, Type>> = listOf(underlyingPropertyName to underlyingType)

    override fun toString() = "InlineClassRepresentation(underlyingPropertyName=$underlyingPropertyName, " +
            "underlyingType=$underlyingType)"
}
