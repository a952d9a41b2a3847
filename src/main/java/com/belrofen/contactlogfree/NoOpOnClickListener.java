/*
 * A dialog button listener whose click does nothing, so pressing that button changes no state
 * here.
 */
package com.belrofen.contactlogfree;

import android.content.DialogInterface;

class NoOpOnClickListener implements DialogInterface.OnClickListener {
    final ViewContact viewContact;

    NoOpOnClickListener(ViewContact viewContact) {
        this.viewContact = viewContact;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

    }
}
