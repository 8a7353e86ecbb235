/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.result;

/** An event of one kind with its severity and message. */
public class ExUnoResourceEvent implements IResourceEvent {
    private final String type;
    private final Severity severity;
    private final String message;

    public ExUnoResourceEvent(String type, Severity severity, String message) {
        this.type = type;
        this.severity = severity;
        this.message = message;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
