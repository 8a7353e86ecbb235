/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

import java.util.List;

/** All outcomes of a connection test. */
public interface ITestConnectionResult {
    List<ITestResult> getResults();
}
