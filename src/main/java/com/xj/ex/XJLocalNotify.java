/*
 * Turns one JSON request into a timed local notification and shows it through the system
 * notification service when it is due. The constructor reads title, msg, id, loop, delay and an
 * optional week. It marks the entry alive only when title and msg are non-empty and id is
 * non-zero. A caller then polls update with the current time; once that reaches start plus delay,
 * execute posts the notification. It then rearms the timer for a looping entry, or marks the entry
 * dead so its owner can drop it. Week turns a target weekday into a delay from the current moment.
 */
package com.xj.ex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xjhy.csxy.R;

import java.util.Calendar;
import java.util.Date;

public class XJLocalNotify {
    private static final String LogTag = XJLocalNotify.class.getSimpleName();
    private boolean     _loop = false;
    private boolean     _alive = false;
    private String      _title = "";
    private String      _msg = "";
    private long        _id = -1;
    private long        _start = 0;
    /**
     * Milliseconds after _start at which the entry fires.
     */
    private long        _delay = 0;
    private Week        _week = null;

    public class Week {
        /**
         * Weekday number 0 to 6 as getCurrWeek yields it, with Sunday as 0, because Calendar
         * numbers Sunday as 1.
         */
        private int _week = 1;
        private long _delay = 0;

        public void setWeek(int wk, long delay) {
            _week = wk;
            _delay = delay;
        }

        public int getWeek() {
            return _week;
        }

        public long getDelay() {
            return _delay;
        }

        public boolean check(Date date) {
            return getCurrWeek(date) == _week;
        }

        /**
         * Days from today to the target weekday, in milliseconds, plus the delay. For example,
         * today 1 and target 3 gives 2 days = 172800000; today 3 and target 1 gives 1 + 7 - 3 = 5
         * days.
         */
        public long calcDelay() {
            int currWeek = getCurrWeek(null);
            long ret;
            if (_week >= currWeek) {
                ret = _week - currWeek;
            } else {
                ret = _week + 7 - currWeek;
            }
            ret = ret * DateUtils.DAY_IN_MILLIS;
            ret += _delay;
            return ret;
        }

        protected int getCurrWeek(Date day) {
            Date date = day == null ? new Date() : day;
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.get(Calendar.DAY_OF_WEEK) - 1;
        }
    }

    public XJLocalNotify(String jsonStr) {
        JsonParser parse = new JsonParser();
        JsonObject root = (JsonObject)(parse.parse(jsonStr));
        _title = root.has("title") ? root.get("title").getAsString() : "";
        _msg = root.has("msg") ? root.get("msg").getAsString() : "";
        // A missing id becomes 0, which keeps the entry from going alive; the id is also used as
        // the system notification id.
        _id = root.has("id") ? root.get("id").getAsLong() : 0;
        _loop = root.has("loop") ? root.get("loop").getAsBoolean() : false;
        // Read as milliseconds, since it is added to System.currentTimeMillis values.
        _delay = root.has("delay") ? root.get("delay").getAsLong() : 0;
        _start = System.currentTimeMillis();
        if (root.has("week")) {
            int week = root.get("week").getAsInt();
            _week = new Week();
            _week.setWeek(week, _delay);
            // With a week, the given delay becomes an offset after the weekday is reached,
            // measured from now rather than from midnight. Today 2, week 4 and delay 3600000 give
            // 2 days plus one hour.
            _delay = _week.calcDelay();
        }
        if (!_title.isEmpty() && !_msg.isEmpty() && _id != 0) {
            _alive = true;
        } else {
            Log.d(LogTag, "notify params is not enough");
        }
    }

    public boolean isAlive() {
        return _alive;
    }

    public long getId() {
        return _id;
    }

    public void update(long mills, Service service) {
        // Fires no earlier than the due time; how late it fires depends on how often update is
        // called.
        if (mills >= _delay + _start) {
            execute(service);
        }
    }

    protected void execute(Service service) {
        notifyBySystem(service);
        if (_loop) {
            if (_week != null) {
                // A looping entry restarts its timer from now. Without a week it repeats the same
                // delay; with one it waits for the weekday, a whole week when that is today.
                _delay = _week.calcDelay();
                if (_week.check(new Date())) {
                    _delay += DateUtils.WEEK_IN_MILLIS;
                }
            }
            _start = System.currentTimeMillis();
        } else {
            _alive = false;
        }

    }

    protected void notifyBySystem(Service service) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(service)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(_title)
        .setContentText(_msg)
        .setWhen(System.currentTimeMillis())
        .setDefaults(Notification.DEFAULT_VIBRATE);
        NotificationManager mNotificationManager = (NotificationManager)service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The long id is cast to int and used as the notification id, so a later notify with the
        // same id replaces one still showing.
        mNotificationManager.notify((int)_id, mBuilder.build());
    }

    protected void notifyByJPush(Service service) {
    }
}
