package net.cyteria.mydailyhadith;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CopyrightText extends Lambda<String> implements Function0<String> {

    public static final CopyrightText INSTANCE = new CopyrightText();

    @Override
    public final String invoke() {
        Locale locale = new Locale("en-US");
        String currentYear = new SimpleDateFormat("yyyy", locale).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("Copyright \u00a9 ");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("2014");
        // Appends "-" and the current year only when it differs from "2014"; for example, in 2024
        // this gives "2014-2024", and in 2014 just "2014".
        sb2.append((true ^ Intrinsics.areEqual(currentYear, "2014")) ? "-" + currentYear : "");
        sb.append(sb2.toString());
        sb.append(" Example Apps & SampleWorks.\nAll rights reserved.");
        return sb.toString();
    }

    CopyrightText() {
        super(0);
    }
}
