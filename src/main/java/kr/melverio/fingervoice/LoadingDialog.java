/*
 * Builds a dialog from a theme resource, gives it an indeterminate spinner as its only content,
 * and shows it at once. showProgress returns the shown dialog so the caller can dismiss it later.
 */
package kr.melverio.fingervoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(final Context context) {
        super(context, R.style.MyProgressDialog);
    }

    /**
     * The back key closes the dialog only when cancelable is true, and a touch outside never
     * closes it. cancelListener runs when the dialog is cancelled, not when it is dismissed.
     */
    public static LoadingDialog showProgress(final Context context, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog progressDialog = new LoadingDialog(context);

        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(cancelListener);

        final ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true); // 무한히 도는 프로그래스
        // addContentView adds the spinner without a layout file, and the wrap-content params keep
        // it at its natural size.
        progressDialog.addContentView(progressBar,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        progressDialog.setCanceledOnTouchOutside(false); // 바깥 클릭시 종료되지 않음

        progressDialog.show();

        return progressDialog;
    }

}
