/*
 * Declares an empty login record type with no fields or methods.
 */
package com.renvovan.messenger.record;

public class TNsLoginRecord {
}
