// Stand-in for the OoOAlertDialog dialog library, which no registry here serves: only what the app calls.
package br.com.joinersa.oooalertdialog;

public interface OnClickListener {
    void onClick();
}
