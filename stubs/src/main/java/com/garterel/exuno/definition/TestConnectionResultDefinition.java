/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.ITestResult;
import java.util.ArrayList;
import java.util.List;

/** Registers result kinds; a result can only be made for a registered type. */
public class TestConnectionResultDefinition implements ITestConnectionResultDefinition {
    private final List<ITestResultDefinition> definitions = new ArrayList<>();

    public TestConnectionResultDefinition withTestResult(ITestResultDefinition definition) {
        definitions.add(definition);
        return this;
    }

    @Override
    public List<ITestResultDefinition> getTestResultDefinitions() {
        return definitions;
    }

    @Override
    public ITestResult toTestResult(String type, boolean passed, String message) {
        return new ExUnoTestResult(type, labelOf(type), passed, message, null);
    }

    @Override
    public ITestResult toTestResult(String type, String message, Throwable cause) {
        return new ExUnoTestResult(type, labelOf(type), false, message, cause);
    }

    private String labelOf(String type) {
        return definitions.stream()
                .filter(definition -> definition.getType().equals(type))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered test result type " + type))
                .getLabel();
    }
}
