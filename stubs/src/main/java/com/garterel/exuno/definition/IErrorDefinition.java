/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ITestResult;

/** A check whose outcome is reported as a test result. */
public interface IErrorDefinition {
    ITestResult toTestResult(boolean passed);
}
