// Stand-in for the Azure Speech SDK (com.microsoft.cognitiveservices.speech), whose service can't be had here:
// the properties of a result; a missing one reads as "".
package com.microsoft.cognitiveservices.speech;

import java.util.EnumMap;
import java.util.Map;

public final class PropertyCollection {
    private final Map<PropertyId, String> values = new EnumMap<>(PropertyId.class);

    void setProperty(PropertyId id, String value) {
        values.put(id, value);
    }

    public String getProperty(PropertyId id) {
        return values.getOrDefault(id, "");
    }
}
