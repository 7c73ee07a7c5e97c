/*
 * Keeps a list of XJLocalNotify entries. The list is filled from JSON requests, pruned by id, by
 * index or all at once, and swept by update, which lets each due entry post itself and drops
 * entries that are no longer alive.
 */
package com.xj.ex;

import android.app.Service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds pending notifications. The lock guards every change to the list and every walk over it.
 */
public class XJLocalNotifyMgr {
    private ArrayList<XJLocalNotify> _list = null;
    private Lock _lock = null;

    public XJLocalNotifyMgr() {
        _list = new ArrayList<XJLocalNotify>();
        _lock = new ReentrantLock();
    }

    public void add(String jsonStr) {
        // Entries are kept even when not alive; the next update removes them.
        XJLocalNotify notify = new XJLocalNotify(jsonStr);
        add(notify);
    }

    public void add(XJLocalNotify notify) {
        try {
            _lock.lock();
            _list.add(notify);
        } finally {
            _lock.unlock();
        }
    }

    public void remove(long id) {
        try {
            _lock.lock();
            for (XJLocalNotify notify : _list) {
                if (notify.getId() == id) {
                    // Only the first entry with this id is removed. The break leaves the loop
                    // right after the removal, before the iterator can see the changed list.
                    _list.remove(notify);
                    break;
                }
            }
        } finally {
            _lock.unlock();
        }
    }

    public void removeByIndex(int index) {
        try {
            _lock.lock();
            // An index out of range throws, and finally still releases the lock.
            _list.remove(index);
        } finally {
            _lock.unlock();
        }
    }

    public void removeAll() {
        try {
            _lock.lock();
            _list.clear();
        } finally {
            _lock.unlock();
        }
    }

    public void update(Service service) {
        // Read once before locking, so every entry is compared against the same moment.
        long mills = System.currentTimeMillis();
        try {
            _lock.lock();
            for (Iterator<XJLocalNotify> it = _list.iterator(); it.hasNext(); ) {
                XJLocalNotify notify = it.next();
                if (notify == null) {
                    continue;
                }
                if (!notify.isAlive()) {
                    it.remove();
                    continue;
                }
                notify.update(mills, service);
            }
        } finally {
            _lock.unlock();
        }
    }

}
