// Stand-in for Sourcepoint cmplibrary's CampaignType.
package com.sourcepoint.cmplibrary.exception

/**
 * The library's CampaignType also has CCPA; this stub has only GDPR and USNAT.
 */
enum class CampaignType { GDPR, USNAT }
