/*
 * Four attribution outcomes with one predicate per constant; isAttributed holds only for DIRECT
 * and INDIRECT, and Lookup.fromName maps a stored string back to a constant, with UNATTRIBUTED as
 * the default.
 */
package analytics;

import g8.DefaultConstructorMarker;

public enum AttributionType {
    DIRECT,
    INDIRECT,
    UNATTRIBUTED,
    DISABLED;

    public static final Lookup Lookup = new Lookup(null);

    public final boolean isAttributed() {
        return isDirect() || isIndirect();
    }

    public final boolean isDirect() {
        return this == DIRECT;
    }

    public final boolean isDisabled() {
        return this == DISABLED;
    }

    public final boolean isIndirect() {
        return this == INDIRECT;
    }

    public final boolean isUnattributed() {
        return this == UNATTRIBUTED;
    }

    public static final class Lookup {
        private Lookup() {
        }

        public final AttributionType fromName(String value) {
            Object enumValue;
            if (value != null) {
                var values = AttributionType.values();
                int index = values.length;
                // Walks the constants from last to first and stops at the first whose name
                // o8.c_2.c accepts against value with the flag true; enumValue is reset on every
                // pass, so running off the front leaves it null.
                while (true) {
                    index--;
                    enumValue = null;
                    if (index < 0) break;
                    var it = values[index];
                    if (o8.c_2.c(it.name(), value, true)) {
                        enumValue = it;
                        break;
                    }
                }
                var obj = (AttributionType) enumValue;
                if (obj != null) return obj;
            }
            // Reached for a null value or when no constant matched.
            return AttributionType.UNATTRIBUTED;
        }

        public /* synthetic */ Lookup(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
