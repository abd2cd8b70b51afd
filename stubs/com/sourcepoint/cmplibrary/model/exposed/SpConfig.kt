// Stand-in for Sourcepoint cmplibrary's SpConfig: the property and the campaigns to run.
package com.sourcepoint.cmplibrary.model.exposed

import com.sourcepoint.cmplibrary.data.network.util.CampaignsEnv
import com.sourcepoint.cmplibrary.exception.CampaignType

/**
 * The library's SpConfig lists SpCampaign objects; this stub lists bare CampaignType values.
 */
data class SpConfig(
    val accountId: Int,
    val propertyId: Int,
    val propertyName: String,
    val campaignsEnv: CampaignsEnv,
    val campaigns: List<CampaignType>
)
