// Stand-in for Sourcepoint cmplibrary's ConsentAction: the user's accept or reject for one campaign.
package com.sourcepoint.cmplibrary.model

import com.sourcepoint.cmplibrary.exception.CampaignType

class ConsentAction(val campaignType: CampaignType, val accepted: Boolean)
