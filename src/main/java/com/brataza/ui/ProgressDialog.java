package com.brataza.ui;

import android.content.Context;

/**
 * The platform's progress dialog, whose progress number text comes from a Formatter.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public interface Formatter {
        String format(int current, int max);
    }

    private Formatter formatter;

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setProgressNumberFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
        showNumber(getProgress(), max);
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
        showNumber(value, getMax());
    }

    private void showNumber(int current, int max) {
        if (formatter != null) {
            // The platform formats this text with (progress, max); escaped, it shows as it is.
            setProgressNumberFormat(formatter.format(current, max).replace("%", "%%"));
        }
    }
}
