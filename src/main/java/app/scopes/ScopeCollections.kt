package app.scopes

import gt.f_2
import ps.h_2

object ScopeCollections {
    @JvmStatic
    fun <T> union(first: Collection<T>?, second: Collection<T>): Collection<T>? {
        // Returns first itself, even null, when second is empty; a LinkedHashSet
        // first is mutated in place.
        return if (second.isEmpty()) first
        else if (first == null) second
        else if (first is LinkedHashSet<T>) {
            first.addAll(second)
            first
        } else {
            val merged = LinkedHashSet<T>(first)
            merged.addAll(second)
            merged
        }
    }

    @JvmStatic
    fun filterNotEmpty(scopes: Iterable<h_2?>): f_2<h_2> {
        val result = f_2<h_2>()
        for (scope in scopes) {
            // h_2.b_2 is compared by identity and dropped.
            if (scope != null && scope !== h_2.b_2) {
                result.add(scope)
            }
        }
        return result
    }
}
