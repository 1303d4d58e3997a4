/*
 * Robolectric tests of the SDK's dialog factory, its toast helper and the scrolling notice text
 * view, all on a plain activity built for each test instance. Views are found by resource name
 * through the view and text helpers, so the tests check the layouts' ids as well as behaviour.
 */
package com.ralrirex.mobile.ui.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrirex.mobile.ui.weight.HorseTaceLampTextView;
import com.ralrirex.mobile.utils.ToastHelper;
import com.ralrirex.testing.SdkTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DialogsTest extends SdkTestCase {

    /**
     * JUnit creates a new instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingDialogShowsItsTextSpinsAndIgnoresBack() {
        Dialog dialog = BaseDialogUtils.LoadingDialog(activity, "正在登录...");
        dialog.show();
        // Idling lets posted work, such as starting the spinner, run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("正在登录...", text(dialog, "tv_msg"));
        assertNotNull(view(dialog, "iv_circle").getAnimation());
        // Both halves of a back press are sent; the loading dialog must stay showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void commonDialogShowsItsTextsAndAnswersBothButtons() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The SDK passes 0 for the left button and 1 for the right, as the recorded list
                // below expects.
                clicks.add(which);
            }
        };
        // The last argument is the right button's text colour, read back below as its current text
        // colour.
        Dialog dialog = BaseDialogUtils.CommonDialog(activity, "实名认证", "请先实名", "取消", "确定",
                listener, listener, 0xFFFF0000);
        dialog.show();

        assertEquals("实名认证", text(dialog, "title_tv"));
        assertEquals("请先实名", text(dialog, "content_tv"));
        assertEquals("取消", text(dialog, "left_tv"));
        assertEquals("确定", text(dialog, "right_tv"));
        assertEquals(0xFFFF0000, ((TextView) view(dialog, "right_tv")).getCurrentTextColor());
        // The same listener serves both buttons, so the recorded order shows which was clicked
        // first.
        view(dialog, "left_tv").performClick();
        view(dialog, "right_tv").performClick();
        assertEquals("[0, 1]", clicks.toString());

        // one button only: no content, no right button, no divider
        dialog = BaseDialogUtils.CommonDialog(activity, "提示", "", "知道了", null, listener, null, 0);
        dialog.show();
        assertEquals(View.GONE, view(dialog, "content_tv").getVisibility());
        assertEquals(View.GONE, view(dialog, "right_tv").getVisibility());
        assertEquals(View.GONE, view(dialog, "line").getVisibility());
    }

    @Test
    public void toastShowsEachMessage() {
        // Each call must replace the latest toast's text, so two messages in a row are both seen.
        ToastHelper.showToast(activity, "网络异常");
        assertEquals("网络异常", lastToast());
        ToastHelper.showToast(activity, "登录成功");
        assertEquals("登录成功", lastToast());
    }

    @Test
    public void noticeTextViewTakesTheTextItsLayoutGives() {
        // The text comes only from the attribute set, as a layout would supply it.
        HorseTaceLampTextView notice = new HorseTaceLampTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "公告").build());
        assertEquals("公告", notice.getScrollViewText());
    }

    private View view(Dialog dialog, String id) {
        return dialog.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }
}
