/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.common;

/** A named group of metrics. */
public final class ExUnoCategory {
    public static final ExUnoCategory DETAILS = new ExUnoCategory("Details");
    public static final ExUnoCategory USER_CONFIGURATION = new ExUnoCategory("User Configuration");
    public static final ExUnoCategory STATUS = new ExUnoCategory("Status");
    public static final ExUnoCategory PERFORMANCE = new ExUnoCategory("Performance");

    private final String name;

    public ExUnoCategory(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
