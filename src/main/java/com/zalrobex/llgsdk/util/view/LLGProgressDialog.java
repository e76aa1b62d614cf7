package com.zalrobex.llgsdk.util.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrobex.llgsdk.R;

import java.util.Objects;

/**
 * This class is used for implementing custom progress bar. This is used to display the
 * information about the compute process.
 *
 */
public class LLGProgressDialog extends ProgressDialog {

    /**
     * Text to be displayed in the custom progress bar for describing the process that is running.
     */
    private String progressDialogText;

    /**
     * Without text, show() sets null, so the text view is left empty.
     */
    public LLGProgressDialog(@NonNull final Context context) {
        super(context);
    }

    /**
     * Method to construct progress dialog.
     * @param context context of the dialog
     * @param text text displayed in the progress bar
     */
    public LLGProgressDialog(@NonNull final Context context, @NonNull final String text) {
        super(context);
        progressDialogText = text;
    }

    @Override
    public void show() {
        // super.show() must run first. ProgressDialog sets its own content during show, and
        // setContentView below replaces it.
        super.show();

        // The transparent window means only the custom layout is seen. requireNonNull throws if
        // the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.llg_custom_progress_dialog);
        // The text view exists only after setContentView, so this lookup must come after it.
        final TextView textView = findViewById(R.id.tv_progressbar);
        textView.setText(progressDialogText);
    }
}
