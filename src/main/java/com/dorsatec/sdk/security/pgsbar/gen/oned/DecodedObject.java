/*
 * Base for decoded pieces. It keeps the position reached after decoding, which is fixed at
 * construction.
 */
package com.dorsatec.sdk.security.pgsbar.gen.oned;

abstract class DecodedObject {

  private final int newPosition;

  DecodedObject(int newPosition) {
    this.newPosition = newPosition;
  }

  final int getNewPosition() {
    return newPosition;
  }

}
