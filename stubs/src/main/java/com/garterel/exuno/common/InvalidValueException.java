/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

/** A value does not fit its definition. */
public class InvalidValueException extends ExUnoException {
}
