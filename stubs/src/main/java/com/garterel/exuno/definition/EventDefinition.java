/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ExUnoResourceEvent;
import com.garterel.exuno.result.IResourceEvent;

/** An event kind a resource can raise, with its severity. */
public class EventDefinition {
    private final String type;
    private final String label;
    private IResourceEvent.Severity severity = IResourceEvent.Severity.INFO;
    private String recommendation;

    public EventDefinition(String type, String label) {
        this.type = type;
        this.label = label;
    }

    public String getType() {
        return type;
    }

    public IResourceEvent.Severity getSeverity() {
        return severity;
    }

    public EventDefinition asDebug() {
        return withSeverity(IResourceEvent.Severity.DEBUG);
    }

    public EventDefinition asInfo() {
        return withSeverity(IResourceEvent.Severity.INFO);
    }

    public EventDefinition asWarning() {
        return withSeverity(IResourceEvent.Severity.WARNING);
    }

    public EventDefinition asSerious() {
        return withSeverity(IResourceEvent.Severity.SERIOUS);
    }

    public EventDefinition asCritical() {
        return withSeverity(IResourceEvent.Severity.CRITICAL);
    }

    public EventDefinition asFatal() {
        return withSeverity(IResourceEvent.Severity.FATAL);
    }

    public EventDefinition withRecommendation(String recommendation) {
        this.recommendation = recommendation;
        return this;
    }

    /** An event of this kind carrying [message]. */
    public IResourceEvent toEvent(String message) {
        return new ExUnoResourceEvent(type, severity, message);
    }

    private EventDefinition withSeverity(IResourceEvent.Severity severity) {
        this.severity = severity;
        return this;
    }
}
