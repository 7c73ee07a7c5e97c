/*
 * Tests the SDK's custom views, built directly on the game activity, with views found by resource
 * name through ResourceUtil. AccountListView is driven through its adapter rows and the delete
 * dialog, and its listeners and AccountStorage's current user are checked together.
 * ChoiceCouponView, ClearEditText, ClearTextView, LoadingImageView and MineView are checked for
 * the text, icons, touch zones and check state they show.
 */
package com.zenvono.pay.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xjhy.csxy.SdkTestBase;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.entity.UserInfo;
import com.zenvono.pay.storage.AccountStorage;
import com.zenvono.pay.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewsTest extends SdkTestBase {

    private View find(View v, String id) {
        return ResourceUtil.findView(game, v, id);
    }

    private String text(View v, String id) {
        return ((TextView) find(v, id)).getText().toString();
    }

    private int resOf(ImageView v) {
        // Compares drawables by the resource id Robolectric records when a drawable is created,
        // which tests match against ids looked up by name.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static UserInfo user(String name, String mobile, String time) {
        UserInfo u = new UserInfo();
        // For example, user("abc", ...) gets ucid "abc1".
        u.ucid = name + "1";
        u.username = name;
        u.mobile = mobile;
        u.loginTime = time;
        return u;
    }

    /** Clicks the close icon of row i, then the button of the dialog it opens. */
    private TextView delete(AccountListView list, int i, String button) {
        // getView with a null convertView inflates a fresh row each time, so state is always
        // reread from a new row.
        find(list.getAdapter().getView(i, null, list), "iv_close_item").performClick();
        // The dialog's views are looked up under its decor view.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(d, button).performClick();
        return (TextView) find(d, "tv_dialog_message");
    }

    @Test
    public void accountListShowsSelectsAndDeletes() {
        AccountStorage store = AccountStorage.getInstance(game);
        List<UserInfo> users = Arrays.asList(user("abc", "138", "2024"), user("def", null, null), user("ghi", null, null));
        users.forEach(store::save);
        store.setCurrentUser("abc");
        AccountListView list = new AccountListView(game);
        // Makes the rows show the same objects that were saved to storage, so deletions can be
        // traced in both places.
        list.setAccountData(users, 0);
        View row = list.getAdapter().getView(0, null, list);
        // A user with a mobile shows the mobile, not the username.
        assertEquals("138", text(row, "tv_account_name"));
        assertEquals("最后登录:2024", text(row, "tv_account_logintime"));
        row = list.getAdapter().getView(1, null, list);
        assertEquals("def", text(row, "tv_account_name"));
        // Row 1 has no mobile, so the username shows, and a null loginTime leaves only the label.
        assertEquals("最后登录:", text(row, "tv_account_logintime"));

        List<UserInfo> picked = new ArrayList<>();
        users.get(0).isCheck = true;
        list.setOnItemClickListener(picked::add);
        // row is now row 1, so this selects def; the previous check on abc must be cleared, and
        // only def is passed to the listener.
        find(row, "ll_click_account").performClick();
        assertEquals(Arrays.asList(users.get(1)), picked);
        assertFalse(users.get(0).isCheck);
        assertEquals(ResourceUtil.getDrawableId(game, "sign_icon_checksel"),
                resOf((ImageView) find(list.getAdapter().getView(1, null, list), "iv_check")));

        List<String> calls = new ArrayList<>();
        // Records the count left plus the removed username, so deleting abc from three rows gives
        // "2abc".
        list.setOnDeleteListener((left, gone) -> calls.add(left.size() + gone.username));
        list.setListener(() -> calls.add("empty"));
        delete(list, 0, "btn_dialog_cancel");
        assertEquals(3, list.getCount());
        Spanned msg = (Spanned) delete(list, 0, "btn_dialog_confirm").getText();
        // The name shown is the mobile 138, not the username.
        assertEquals("确定要删除账号138吗？", msg.toString());
        Object span = msg.getSpans(0, msg.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xFFFF3600, ((ForegroundColorSpan) span).getForegroundColor());
        // The colored span covers exactly the three characters of 138, from index 7 to 10.
        assertEquals(7, msg.getSpanStart(span));
        assertEquals(10, msg.getSpanEnd(span));
        assertEquals(2, list.getCount());
        // Deleting the current user also clears the current user in storage.
        assertNull(store.getCurrentUser());
        store.setCurrentUser("ghi");
        // Refreshing with the current user's name drops one row (2 to 1) and clears the current
        // user, without calling the delete listener.
        list.refreshUserData("ghi");
        assertEquals(1, list.getCount());
        assertNull(store.getCurrentUser());
        delete(list, 0, "btn_dialog_confirm");
        // Deleting the last row calls only the empty listener, so the delete listener fired only
        // once in the whole test.
        assertEquals(Arrays.asList("2abc", "empty"), calls);
    }

    @Test
    public void couponShowsRoundedReductionAndChecks() {
        ChoiceCouponView v = new ChoiceCouponView(game).setCoupon(new Coupon("满10减5", 4.5));
        assertEquals("满10减5", text(v, "rb_ticket"));
        // A reduction of 4.5 is shown as 5.
        assertEquals("-5元", text(v, "tv_reduce_num"));
        assertFalse(v.isChecked());
        v.toggle();
        assertTrue(v.isChecked());
        v.setChecked(false);
        assertFalse(v.isChecked());
    }

    private static void release(View v, float x) {
        v.layout(0, 0, 300, 60);
        // Only an ACTION_UP at height 30 is sent, with no DOWN first, so the views must act on the
        // release alone.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 30, 0));
    }

    @Test
    public void clearIconsShowAndAnswerReleases() {
        ClearEditText et = new ClearEditText(game);
        game.addContentView(et, new ViewGroup.LayoutParams(300, 60));
        et.setText("abc");
        // The clear icon is the right compound drawable (index 2); it appears only when the field
        // has text and focus.
        assertNull(et.getCompoundDrawables()[2]);
        et.requestFocus();
        assertNotNull(et.getCompoundDrawables()[2]);
        List<String> calls = new ArrayList<>();
        et.setClearTextListener(() -> calls.add("clear"));
        release(et, 10);
        assertEquals("abc", et.getText().toString());
        // 300 minus the right padding minus 1 lands just inside the right edge, in the icon area,
        // while x = 10 is outside it.
        release(et, 300 - et.getPaddingRight() - 1);
        assertEquals("", et.getText().toString());
        assertEquals(Arrays.asList("clear"), calls);
        assertNull(et.getCompoundDrawables()[2]);
        et.setText("x");
        assertNotNull(et.getCompoundDrawables()[2]);
        // onFocusChange is called directly, so losing focus hides the icon even when there is
        // text.
        et.onFocusChange(et, false);
        assertNull(et.getCompoundDrawables()[2]);
        et.setShakeAnimation();
        assertEquals(1000, et.getAnimation().getDuration());

        ClearTextView tv = new ClearTextView(game);
        tv.setOnClearClickListener(on -> calls.add("" + on));
        release(tv, 10);
        release(tv, 300 - tv.getPaddingRight() - 1);
        // ClearTextView passes false for a release at the left and true for one at the icon,
        // appended after the earlier "clear".
        assertEquals(Arrays.asList("clear", "false", "true"), calls);
    }

    @Test
    public void loadingIconAndMineView() {
        assertEquals(ResourceUtil.getDrawableId(game, "toolbar_icon_service_def"), resOf(new LoadingImageView(game)));
        MineView v = new MineView(game);
        v.setText("我的账号");
        // A null text leaves the previous text in place.
        v.setText(null);
        assertEquals("我的账号", text(v, "rb_mine"));
        v.isShowTip(true);
        assertEquals(View.VISIBLE, v.getIvTip().getVisibility());
        v.isShowTip(false);
        assertEquals(View.GONE, v.getIvTip().getVisibility());
        v.setChecked(true);
        assertEquals(MineView.SEL_COLOR, v.getIvMine().getBorderColor());
        v.setChecked(false);
        assertEquals(MineView.DEFAULT_COLOR, v.getIvMine().getBorderColor());
    }
}
