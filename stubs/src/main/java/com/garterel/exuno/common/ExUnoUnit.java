/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

/** Units of metric values. */
public enum ExUnoUnit {
    UNITLESS, CORES
}
