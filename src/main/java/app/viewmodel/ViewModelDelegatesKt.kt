/*
 * Extension on i_2 that passes the view-model class, store producer, factory producer and extras
 * producer to w0_2, substituting t() when no factory producer is given.
 */
package app.viewmodel

import androidx.fragment.app.i_2
import androidx.lifecycle.u0_2
import androidx.lifecycle.w0_2
import androidx.lifecycle.x0_2
import androidx.lifecycle.z0_2
import e1.a_2
import fq.l_2
import wq.d_2

fun <VM : u0_2> i_2.createViewModelLazy(
        viewModelClass: d_2<VM>,
        storeProducer: () -> z0_2,
        extrasProducer: () -> a_2,
        factoryProducer: (() -> x0_2.b_2)? = null
): l_2<VM> {
    val factoryPromise = factoryProducer ?: { t() }
    return w0_2(viewModelClass, storeProducer, factoryPromise, extrasProducer)
}
