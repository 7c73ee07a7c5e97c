/*
 * Keeps the accounts used on this device as one Gson JSON array in the zenvono_accounts
 * preferences, next to the username of the current account. Each change reads the whole list,
 * edits it in memory and writes it back with a synchronous commit. getCurrentUser looks the stored
 * name up in that list, so it finds an account only after save has stored it.
 */
package com.zenvono.pay.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvono.pay.entity.UserInfo;

import java.util.Iterator;
import java.util.List;

/**
 * The accounts signed in on this device and the current one, kept in SharedPreferences.
 */
public class AccountStorage {
    private static final String KEY_USERS = "users";
    private static final String KEY_CURRENT = "current";
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private AccountStorage(Context context) {
        sp = context.getSharedPreferences("zenvono_accounts", Context.MODE_PRIVATE);
    }

    public static AccountStorage getInstance(Context context) {
        // Returns a new object on each call, and all of them read the same preferences file.
        return new AccountStorage(context);
    }

    /**
     * Saves the account, replacing a stored one of the same username.
     */
    public void save(UserInfo user) {
        List<UserInfo> users = getUsers();
        for (Iterator<UserInfo> it = users.iterator(); it.hasNext(); ) {
            // Matching by username drops any earlier copy, so the list keeps one entry per
            // username and the saved account moves to the end.
            if (it.next().getUsername().equals(user.getUsername())) {
                it.remove();
            }
        }
        users.add(user);
        sp.edit().putString(KEY_USERS, gson.toJson(users)).commit();
    }

    public void removeUser(String ucId, String username) {
        List<UserInfo> users = getUsers();
        for (Iterator<UserInfo> it = users.iterator(); it.hasNext(); ) {
            UserInfo user = it.next();
            // Only an entry whose ucid and username both match is removed; when nothing matches,
            // the unchanged list is still written back.
            if (user.getUcId().equals(ucId) && user.getUsername().equals(username)) {
                it.remove();
            }
        }
        sp.edit().putString(KEY_USERS, gson.toJson(users)).commit();
    }

    public void setCurrentUser(String username) {
        sp.edit().putString(KEY_CURRENT, username).commit();
    }

    /**
     * The stored account whose username is the current one, or null.
     */
    public UserInfo getCurrentUser() {
        String current = sp.getString(KEY_CURRENT, "");
        for (UserInfo user : getUsers()) {
            if (user.getUsername().equals(current)) {
                return user;
            }
        }
        return null;
    }

    private List<UserInfo> getUsers() {
        // An empty store reads as "[]", which gives an empty list.
        return gson.fromJson(sp.getString(KEY_USERS, "[]"), new TypeToken<List<UserInfo>>() {
        }.getType());
    }
}
