/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

/** Categories of errors reported to the host. */
public enum ExUnoErrorCategory {
    CONFIGURATION
}
