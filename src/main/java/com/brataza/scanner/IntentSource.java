/*
 * Package-private enumeration of four intent-source constants.
 */
package com.brataza.scanner;

enum IntentSource {
  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE
}
