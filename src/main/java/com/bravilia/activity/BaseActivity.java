/*
 * Gives subclasses one shared blocking spinner: showProgress(true) shows a single lazily created
 * dialog and showProgress(false) dismisses it, so each show should be paired with a later hide.
 */
package com.bravilia.activity;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    private ProgressDialog dialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    public void showProgress(boolean b) {
        if (b) {
            // Built once and then reused. It is not cancelable, so only showProgress(false) can
            // close it.
            if (dialog == null) {
                dialog=new ProgressDialog(this);
                dialog.setMessage("Please wait...");
                dialog.setIndeterminate(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            if (dialog != null){
                dialog.dismiss();}
        }
    }

}
