/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

/** One kind of connection test result. */
public interface ITestResultDefinition {
    String getType();

    String getLabel();
}
