// Stand-in for Sourcepoint cmplibrary's config DSL (config { ... }).
package com.sourcepoint.cmplibrary.creation

import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType
import com.sourcepoint.cmplibrary.model.exposed.SpConfig

class SpConfigDataBuilder {
    var accountId = 0
    var propertyId = 0
    var propertyName = ""
    var campaignsEnv = CampaignsEnv.PUBLIC
    private val campaigns = mutableListOf<CampaignType>()

    /**
     * Campaigns go in only as bare types here, while the library's builder also takes a campaign
     * paired with targeting parameters.
     */
    operator fun CampaignType.unaryPlus() { campaigns += this }

    fun build() = SpConfig(accountId, propertyId, propertyName, campaignsEnv, campaigns.toList())
}

fun config(block: SpConfigDataBuilder.() -> Unit): SpConfig = SpConfigDataBuilder().apply(block).build()
