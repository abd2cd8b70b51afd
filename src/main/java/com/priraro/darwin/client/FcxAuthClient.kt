/*
 * Signs a user in or refreshes their session against a Salesforce OAuth token endpoint, then
 * decides from the returned ID token whether the user holds an unexpired TE.APP entitlement.
 * loginWithCode and refreshLogin each build a form body and pass it to requestToken, which posts
 * it with Basic auth and returns the parsed JWT plus any refresh token. hasValidEntitlement then
 * decodes the Entitlements JSON string inside the custom_attributes claim, which yields
 * ActivePurchaseInfo or NoPurchaseInfo. fetchIdentityProvider separately maps an email to an
 * IdentityProvider. Every call runs synchronously through OkHttp, so callers must stay off the
 * Android main thread.
 */
package com.priraro.darwin.client

import android.util.Base64
import androidx.annotation.Keep
import com.auth0.android.jwt.JWT
import com.priraro.darwin.MainApplication
import com.priraro.darwin.R
import com.priraro.darwin.core.auth.AuthContext
import com.priraro.darwin.model.IdentityProvider
import com.priraro.darwin.service.AuthService
import com.priraro.darwin.util.CardUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import java.io.IOException
import java.nio.charset.Charset
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.joda.time.DateTime
import org.json.JSONException
import org.json.JSONObject

class FcxAuthClient(private val httpClient: OkHttpClient,
                    private val gson: Gson = Gson()
   ) {

   // HTTP request to get the login token
   @Throws(IOException::class, JSONException::class)
   private fun requestToken(body: RequestBody): SalesforceResponse {
      // Basic auth credentials are "clientId:clientSecret", encoded as a whole
      val credentials = "YOUR_SALESFORCE_CLIENT_ID:" +
            MainApplication.getAppContext().getString(R.string.SALESFORCE_TOKEN)
      // NO_WRAP keeps the Base64 output on one line, since an embedded newline would break the
      // Authorization header.
      val encoded = Base64.encodeToString(credentials.toByteArray(Charset.defaultCharset()), Base64.NO_WRAP)
      val request = Request.Builder()
         .url(CardUtils.getSalesforceBaseUrl() + "/services/oauth2/token")
         .addHeader("Authorization", "Basic $encoded")
         .post(body).build()
      // execute blocks until the server responds.
      val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
      if (response.isSuccessful) {
         val responseBody = JSONObject(response.body?.string())
         val jwt = JWT(responseBody.getString("id_token"))
         // A missing refresh_token yields null instead of a JSONException from getString.
         val refreshToken = if (responseBody.has("refresh_token")) {
            responseBody.getString("refresh_token")
         } else null
         return SalesforceResponse(jwt, refreshToken)
      } else {
         // Closing the response releases its connection before the failure is thrown.
         response.close()
         throw Exception("Network error")
      }
   }

   private fun hasValidEntitlement(attributes: CustomAttributes?): Boolean {
      // Entitlements holds JSON text, so it is parsed a second time here; null attributes make
      // Gson return null, which leads to false.
      val entitlements = gson.fromJson(attributes?.Entitlements, Array<Entitlement>::class.java)
      if (entitlements != null) {
         // Codes from all entitlements are flattened, so one match is enough: codes [TE.APP
         // expired, TE.APP next year] give true. An expires value Joda cannot parse throws instead
         // of returning false.
         return entitlements.asSequence().flatMap { it.entitlementCode.asSequence() }
            .any { it.code == "TE.APP" && DateTime(it.expires).isAfterNow }
      }
      return false
   }

   // Looks up which identity provider handles the given email
   fun fetchIdentityProvider(email: String): IdentityProvider {

      val request = Request.Builder()
         .url(AuthContext(MainApplication.getAppContext()).lookupUrl + "/idp/$email")
         .addHeader("Authorization", "Basic " + MainApplication.getAppContext().getString(R.string.USER_LOOKUP_TOKEN))
         .get().build()
      val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
      if (!response.isSuccessful) {
         response.close()
         throw Exception("Network error")
      }

      // The body text must equal an enum constant name exactly, or valueOf throws
      // IllegalArgumentException.
      return IdentityProvider.valueOf(response.body!!.string())

   }


   @Throws(IOException::class, JSONException::class)
   fun loginWithCode(code: String): AuthService.PurchaseInfo {
      val payload = FormBody.Builder()
         .add("grant_type", "authorization_code")
         .add("redirect_uri", "com.priraro.darwin://www.news.example/com.priraro.darwin/login-callback")
         .add("code", code).build()
      val responseData = requestToken(payload)
      val attributes = responseData.jwt.getClaim("custom_attributes")
         .asObject(CustomAttributes::class.java)
      return if (hasValidEntitlement(attributes)) {
         AuthService.ActivePurchaseInfo(
            responseData.jwt.getClaim("email").asString()!!,
            attributes?.ContactId,
            responseData.refreshToken
         )
      } else {
         AuthService.NoPurchaseInfo()
      }
   }

   @Throws(IOException::class, JSONException::class)
   fun refreshLogin(refreshToken: String): AuthService.PurchaseInfo {
      val payload = FormBody.Builder()
         .add("grant_type", "refresh_token")
         .add("refresh_token", refreshToken)
         .build()
      val responseData = requestToken(payload)
      val customAttributes = responseData.jwt.getClaim("custom_attributes")
         .asObject(CustomAttributes::class.java)
      return if (hasValidEntitlement(customAttributes)) {
         // The returned refresh token is null when the refresh response carries no new one.
         AuthService.ActivePurchaseInfo(
            responseData.jwt.getClaim("email").asString()!!,
            customAttributes?.ContactId,
            responseData.refreshToken
         )
      } else {
         AuthService.NoPurchaseInfo()
      }
   }

   //data classes for the token response and its deserialised claims
   @Keep
   data class SalesforceResponse(val jwt: JWT, val refreshToken: String?)

   @Keep
   data class CustomAttributes(val ContactId: String, val Entitlements: String)

   @Keep
   data class Entitlement(val entitlementCode: Array<EntitlementCode>)

   @Keep
   data class EntitlementCode(val code: String, val expires: String)

}
