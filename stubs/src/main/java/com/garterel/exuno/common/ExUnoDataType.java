/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

/** The data types a metric can have. */
public enum ExUnoDataType {
    BOOLEAN, INTEGER, COUNTER, FLOAT, STRING
}
