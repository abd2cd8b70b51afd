// Stand-in for Sourcepoint cmplibrary's CampaignsEnv.
package com.sourcepoint.cmplibrary.data.network.util

/**
 * The library's CampaignsEnv also has STAGE; this stub has only PUBLIC.
 */
enum class CampaignsEnv { PUBLIC }
