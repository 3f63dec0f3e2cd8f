/*
 * Base dispatcher type whose constructors do nothing; the marker is ignored.
 */
package app.dispatch;

import e2.f_2;

import eventloop.q0_2;

public abstract class HandlerDispatcherBase extends q0_2
{
    public HandlerDispatcherBase () {}
    
    public HandlerDispatcherBase (f_2 marker) {}
}
