/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

/** A resource lacks a value for one of its key metrics. */
public class KeyNotSpecifiedException extends ExUnoException {
}
