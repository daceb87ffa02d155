package net.cyteria.mydailyhadith;

public final class AppConstants {
    public static final AppConstants INSTANCE = new AppConstants();
    /**
     * Read only once, so a language selected later never reaches getServerUrl().
     */
    private static final String serverUrl = BaseUrlProvider.INSTANCE.invoke();
    private static final String copyrightText = CopyrightText.INSTANCE.invoke();

    private AppConstants() {
    }

    public final String getServerUrl() {
        return serverUrl;
    }

    public final String getCopyrightText() {
        return copyrightText;
    }

    public final String getAppName() {
        return "My Daily Hadith";
    }
}
