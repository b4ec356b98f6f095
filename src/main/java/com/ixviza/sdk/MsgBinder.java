/*
 * Binder that carries a FloatViewService reference, so whoever holds this binder can reach that
 * service object directly.
 */
package com.ixviza.sdk;

import android.os.Binder;

public class MsgBinder extends Binder
{
	// Service传递给Activity，从而实现一些Activity要调用Service的东西
    private FloatViewService _service;  
 
    public MsgBinder(FloatViewService service) {
        _service = service;  
    }
 
    public FloatViewService getService(){
        return _service;  
    }
}
