/*
 * Produces scopes of type T with scopeFactory: one built from the owner module's refiner is kept
 * in a storageManager-backed property, and refineScope returns a scope made for the caller's
 * refiner only when d and e both return true.
 */
package app.types

import app.types.e_2
import ms.p
import ps.h_2
import vs.getValue
import vs.n_2
import xs.g_2

class LazyScopeHolder<T : h_2> private constructor(
    private val classDescriptor: e_2,
    storageManager: n_2,
    private val scopeFactory: Function1<g_2, T>,
    private val kotlinTypeRefiner: g_2
) {
    private val scopeForOwnerModule: T by storageManager.c {
        scopeFactory.invoke(kotlinTypeRefiner)
    }

    // Falls back to the owner module's scope when the refiner cannot refine this class.
    fun refineScope(kotlinTypeRefiner: g_2): T {
        if (!kotlinTypeRefiner.d(p(this.classDescriptor))) {
            return scopeForOwnerModule
        }
        val typeConstructor = classDescriptor.h()
        return if (kotlinTypeRefiner.e(typeConstructor)) {
            kotlinTypeRefiner.c(this.classDescriptor) {
                // kotlinTypeRefiner here is the parameter, which shadows the property, so the
                // scope is built for the caller's refiner.
                scopeFactory.invoke(kotlinTypeRefiner)
            }
        } else {
            scopeForOwnerModule
        }
    }

    companion object {
        fun <T : h_2> create(
            classDescriptor: e_2,
            storageManager: n_2,
            kotlinTypeRefinerForOwnerModule: g_2,
            scopeFactory: Function1<g_2, T>
        ): LazyScopeHolder<T> {
            return LazyScopeHolder(classDescriptor, storageManager, scopeFactory, kotlinTypeRefinerForOwnerModule)
        }
    }
}
