/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ITestResult;
import java.util.List;

/** The kinds of result a connection test may report. */
public interface ITestConnectionResultDefinition {
    List<ITestResultDefinition> getTestResultDefinitions();

    ITestResult toTestResult(String type, boolean passed, String message);

    /** A failed result caused by [cause]. */
    ITestResult toTestResult(String type, String message, Throwable cause);
}
