package app.player

import android.content.Context
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import lt.a2_2
import qc.a0_2
import qc.k_2
import qc.u_2
import rc.p_2
import rc.r_2

internal class CachedMediaSourceProvider(context: Context) : PlayerSettings {
    private val loadedSessions = ConcurrentHashMap<String, a2_2?>()
    override val subtitles: ArrayList<sb.c_2> = arrayListOf(
        sb.c_2(0, 0),
        sb.c_2(1, 0),
        sb.c_2(2, 0)
    )
    /**
     * Always false, even though subtitles lists three entries.
     */
    override val isSubtitleEnabled: Boolean
        get() = false
    private var upstreamFactory: a0_2 = u_2.b_2()
        .e(qc.r_2.n(context))
        .c(true)
    private val listenerBridge = HlsCacheKeyFactory()
    private val simpleCache = r_2(
        File(context.cacheDir.absolutePath + "/exo"),
        p_2(PRECACHE_SIZE.toLong()),
        sa.c_2(context)
    )
    /**
     * Built once per provider, so every source from this factory shares simpleCache.
     */
    override val factory: k_2.a_2 = rc.c_2.c_3()
        .d(simpleCache)
        .e(listenerBridge)
        .g(upstreamFactory)
        .f(2)

    companion object {
        // 50 shl 20 is 50 × 1,048,576 = 52,428,800 bytes (50 MiB).
        private const val PRECACHE_SIZE = 50 shl 20
    }
}
