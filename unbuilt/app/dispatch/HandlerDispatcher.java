package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import eventloop.q0_2;

import t3.f_2;

import x.d_2;

// Dispatcher that posts work to a Handler.
// handler - a handler to be used for dispatching event execution.
// name - an optional name for debugging toString representation.
// invokeImmediately - when true, upon dispatch, it checks if invoked on the same Handler thread
//                    it invokes continuation immediately, without dispatching it again
public final class HandlerDispatcher extends HandlerDispatcherBase 
{
    public final Handler handler;
    public final String name;
    public final boolean invokeImmediately;
    public final HandlerDispatcher immediate;
    
    public HandlerDispatcher (final Handler handler, final String name, final boolean invokeImmediately)
    {
        super(null);
        this.handler = handler;
        this.name = name;
        this.invokeImmediately = invokeImmediately;
        // A dispatcher made with invokeImmediately is its own immediate. Otherwise one twin is
        // made on the same handler with invokeImmediately true, and that twin points to itself, so
        // creation stops there.
        this._immediate = invokeImmediately ? this : null;
        immediate = _immediate != null ? _immediate : (_immediate = new HandlerDispatcher(handler, name, true));
    }
    
    @Override
    public q0_2 n ()
    {
        return immediate;
    }
    
    @Override
    public boolean equals (Object other)
    {
        // Only handler identity counts, so a dispatcher equals its immediate twin. hashCode
        // matches this.
        return other instanceof HandlerDispatcher && ((HandlerDispatcher) other).handler == this.handler;
    }
    
    @Override
    public int hashCode ()
    {
        return System.identityHashCode(handler);
    }
    
    @Override
    public String toString ()
    {
        // The ".immediate" suffix is added only when o() is null.
        return o() != null ? o() : (name != null ? name : handler.toString()) + (invokeImmediately ? ".immediate" : "");
    }
    
    @Override
    public void k (final f_2 context, final Runnable block)
    {
        handler.post(block);
    }
    
    @Override
    public boolean m (final f_2 context)
    {
        // Returns false only when invokeImmediately is set and the calling thread's looper is the
        // handler's looper.
        return !invokeImmediately || !d_2.a(Looper.myLooper(), handler.getLooper());
    }
    
    private volatile HandlerDispatcher _immediate;
}
