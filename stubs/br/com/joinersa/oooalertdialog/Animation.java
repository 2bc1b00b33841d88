// Stand-in for the OoOAlertDialog dialog library, which no registry here serves: only what the app calls.
package br.com.joinersa.oooalertdialog;

public enum Animation {
    POP(android.R.style.Animation_Dialog);

    final int style;

    Animation(int style) {
        this.style = style;
    }
}
