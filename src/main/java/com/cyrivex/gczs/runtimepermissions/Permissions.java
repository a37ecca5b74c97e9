/*
 * Package-private set of three states: granted, denied and not found.
 */
package com.cyrivex.gczs.runtimepermissions;

enum Permissions {
  GRANTED,
  DENIED,
  NOT_FOUND,
}
