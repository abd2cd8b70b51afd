package app.scopes

import gt.f_2
import ps.h_2

object ScopeCollections {
    @JvmStatic
    fun <T> union(collection1: Collection<T>?, collection: Collection<T>): Collection<T>? {
        // Returns collection1 itself, even null, when collection is empty; a LinkedHashSet
        // collection1 is mutated in place.
        return if (collection.isEmpty()) collection1
        else if (collection1 == null) collection
        else if (collection1 is LinkedHashSet<T>) {
            collection1.addAll(collection)
            collection1
        } else {
            val collection2 = LinkedHashSet<T>(collection1)
            collection2.addAll(collection)
            collection2
        }
    }

    @JvmStatic
    fun filterNotEmpty(scopes: Iterable<h_2?>): f_2<h_2> {
        val f = f_2<h_2>()
        for (s in scopes) {
            // h_2.b_2 is compared by identity and dropped.
            if (s != null && s !== h_2.b_2) {
                f.add(s)
            }
        }
        return f
    }
}
