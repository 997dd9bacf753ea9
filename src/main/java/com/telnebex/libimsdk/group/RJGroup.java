/*
 * Group-chat layer over the IM base. sharedInstance lazily builds one RJGroupImpl, whose
 * operations post room requests over HTTP and turn incoming pushes into group listener calls.
 */
package com.telnebex.libimsdk.group;

import com.telnebex.libimsdk.im.ActionCallBack;
import com.telnebex.libimsdk.im.RJIMImpl;

public abstract class RJGroup extends RJIMImpl {

    private static RJGroup rjGroup;

    /**
     * Locks RJGroupImpl.class and keeps its own field, so the result is a different object from
     * RJIMing.sharedInstance(), with its own listeners and handler thread. Group delegates only
     * hear pushes given to this instance.
     */
    public static RJGroup sharedInstance() {
        synchronized (RJGroupImpl.class) {
            if (rjGroup == null) {
                rjGroup = new RJGroupImpl();
            }
            return rjGroup;
        }
    }

    public abstract void addListener(RJGroupDelegate delegate);

    public abstract void removeListener(RJGroupDelegate delegate);

    public abstract void createGroup(String groupId, ActionCallBack actioncallBack);

    public abstract void enterGroup(String groupId, ActionCallBack actioncallBack);

    public abstract void leaveGroup(String groupId, ActionCallBack actioncallBack);

    public abstract void sendMessage(String receiverId, String data, ActionCallBack callBack);
}
