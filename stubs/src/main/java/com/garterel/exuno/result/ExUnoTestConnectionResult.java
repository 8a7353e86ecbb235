/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.List;

/** Collects the outcomes of a connection test in the order they are added. */
public class ExUnoTestConnectionResult implements ITestConnectionResult {
    private final List<ITestResult> results = new ArrayList<>();

    /** Adds a result whose failure fails the whole test. */
    public ExUnoTestConnectionResult addCriticalResult(ITestResult result) {
        results.add(result);
        return this;
    }

    @Override
    public List<ITestResult> getResults() {
        return results;
    }
}
