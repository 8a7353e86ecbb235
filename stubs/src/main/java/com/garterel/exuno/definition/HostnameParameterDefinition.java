/* Stand-in for the host's adapter SDK (com.garterel.exuno), which cannot be had: only the members the adapter calls. */
package com.garterel.exuno.definition;

import java.util.EnumSet;
import java.util.Set;

/** A host setting, with the forms of address it accepts. */
public class HostnameParameterDefinition extends ParameterDefinition {
    private enum Form { FQDN, SHORT_NAME, IPV4, IPV6 }

    private final Set<Form> accepted = EnumSet.noneOf(Form.class);

    public HostnameParameterDefinition(String name, String label) {
        super(name, label);
    }

    public HostnameParameterDefinition acceptFqdn() {
        accepted.add(Form.FQDN);
        return this;
    }

    public HostnameParameterDefinition acceptShortName() {
        accepted.add(Form.SHORT_NAME);
        return this;
    }

    public HostnameParameterDefinition acceptIpv4() {
        accepted.add(Form.IPV4);
        return this;
    }

    public HostnameParameterDefinition acceptIpv6() {
        accepted.add(Form.IPV6);
        return this;
    }
}
