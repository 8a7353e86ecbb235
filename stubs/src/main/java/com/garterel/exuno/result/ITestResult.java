/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** The outcome of one connection test. */
public interface ITestResult {
    String getType();

    String getLabel();

    boolean isPassed();

    /** The message, or null. */
    String getMessage();

    /** The group of settings the result refers to, or null. */
    String getGroup();

    ITestResult withReferenceToGroup(String group);
}
