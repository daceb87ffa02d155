/*
 * Two message sources, each carrying a lowercase label that toString returns and matchesName
 * compares against; Lookup.fromName turns a stored label back into a constant, falling back to
 * NOTIFICATION.
 */
package analytics;

import g8.DefaultConstructorMarker;
import g8.Intrinsics;

public enum MessageSource {
    IAM("iam"),
    NOTIFICATION("notification");

    private final String label;

    public static final Lookup Lookup = new Lookup(null);

    @Override
    public String toString() {
        return this.label;
    }

    MessageSource(String label) {
        this.label = label;
    }

    /**
     * Passes the label, not the enum name, so callers are expected to supply values such as "iam"
     * rather than "IAM".
     */
    public final boolean matchesName(String otherName) {
        Intrinsics.f(otherName, "otherName");
        return Intrinsics.a(this.label, otherName);
    }

    public static final class Lookup {
        private Lookup() {
        }

        public final MessageSource fromName(String name) {
            Object enumValue;
            // A null name, or one that no constant's label matches, falls through to NOTIFICATION;
            // the scan runs from the last constant to the first, which gives the same answer
            // because the two labels differ.
            if (name != null) {
                MessageSource[] values = MessageSource.values();
                int index = values.length;
                while (true) {
                    index--;
                    enumValue = null;
                    if (index < 0) break;
                    MessageSource it = values[index];
                    if (it.matchesName(name)) {
                        enumValue = it;
                        break;
                    }
                }
                Object obj = enumValue;
                if (obj != null) return (MessageSource) obj;
            }

            return MessageSource.NOTIFICATION;
        }

        public /* synthetic */ Lookup(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
