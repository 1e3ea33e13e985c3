// Stand-in for material-dialogs' DialogAction (its AAR pulls the support libraries): which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction { POSITIVE, NEUTRAL, NEGATIVE }
