/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** An event raised on a resource. */
public interface IResourceEvent {
    enum Severity { DEBUG, INFO, WARNING, SERIOUS, CRITICAL, FATAL }

    String getType();

    Severity getSeverity();

    String getMessage();
}
