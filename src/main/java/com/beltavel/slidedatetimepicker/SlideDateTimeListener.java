package com.beltavel.slidedatetimepicker;

import java.util.Date;

/**
 * Callback to receive data from dialog.
 */
public abstract class SlideDateTimeListener {



    public abstract void onDateTimeSet(Date date,String Apps,int grouppos,int chilpos);

    /**
     * Called when user cancels.
     */
    public void onDateTimeCancel(String App,int grouppos,int chilpos) {

    }


}
