/*
 * Singleton whose synchronized isEnabled check always returns false.
 */
package app.hadith.ui;

import org.jetbrains.annotations.NotNull;

public final class FeatureStub {
    @NotNull
    public static final FeatureStub INSTANCE = new FeatureStub();

    private FeatureStub() {
    }

    public final synchronized boolean isEnabled() {
        return false;
    }
}
