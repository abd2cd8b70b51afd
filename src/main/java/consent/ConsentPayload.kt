/*
 * Holds the account, property and privacy-manager identifiers that ConsentManager uses.
 */
package consent

data class ConsentPayload(
  val accountId: Int,
  val propertyName: String,
  val privacyManagerId: String,
  val propertyId: Int,
  val usPrivacyManagerId: String,
)
