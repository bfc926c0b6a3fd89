/*
 * Shows a round progress bar with an optional message; create() returns one with
 * setDismissible(false) applied.
 */
package com.bratetra.wofanshenghuo.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetra.base.dialog.InnerDialog;
import com.bratetra.base.view.RoundProgressBar;
import com.bratetra.wofanshenghuo.R;

public class RoundProgressBarDialog extends InnerDialog {

  private RoundProgressBar progressBar;

  public RoundProgressBarDialog(@NonNull Context context) {
    super(context);
    setContentView(R.layout.dialog_progress_round);
    progressBar = findViewById(R.id.progress);
  }

  public static RoundProgressBarDialog create(Context context) {
    RoundProgressBarDialog dialog = new RoundProgressBarDialog(context);
    dialog.setDismissible(false);
    return dialog;
  }

  public void setProgress(int progress){
    // Passes the value straight to RoundProgressBar, with no range check in this class.
    progressBar.setCurrentProgress(progress);
  }

  public void setMessage(String message) {
    TextView textView = findViewById(R.id.tv_txt);
    textView.setText(message);
    // A null or empty message hides the text view.
    textView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
  }

}
