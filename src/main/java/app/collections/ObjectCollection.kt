/*
 * Abstract base for collections whose element type is Any.
 */
package app.collections

abstract class ObjectCollection: Collection<Any>
